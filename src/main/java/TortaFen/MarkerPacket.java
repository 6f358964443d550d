package TortaFen;

/**
 * Marker packet (tag 10); the body is kept raw.
 */
public class MarkerPacket extends PgpPacket {

    public MarkerPacket() {
        // Tag 10 is not above 15, so setType leaves the old header format.
        setType(10);
    }
}
