package TortaFen;

/**
 * QUIC transport parameters that set the initial flow-control window of each stream type.
 */
public class TransportParameters {
    /**
     * All start at 0, which lets no data flow on a stream until they are set.
     */
    public long initialMaxStreamDataUni = 0L;
    public long initialMaxStreamDataBidiLocal = 0L;
    public long initialMaxStreamDataBidiRemote = 0L;
}
