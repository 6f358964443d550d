package TortaFen;

/**
 * Trust packet (tag 12); the body is kept raw.
 */
public class TrustPacket extends PgpPacket {

    public TrustPacket() {
        // Every instance starts with tag 12, whatever body it later carries.
        setType(12);
    }
}
