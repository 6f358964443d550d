package TortaFen;

/**
 * Padding packet (tag 21); the body is kept raw.
 */
public class PaddingPacket extends PgpPacket {

    public PaddingPacket() {
        // Tag 21 is above 15, so setType starts it in the new format.
        setType(21);
    }
}
