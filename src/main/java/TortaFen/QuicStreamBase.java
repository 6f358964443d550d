package TortaFen;

/**
 * Base type of QUIC streams.
 */
public abstract class QuicStreamBase {
}
