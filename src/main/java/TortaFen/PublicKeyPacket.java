package TortaFen;

/**
 * Public-Key packet (tag 6); the body is kept raw.
 */
public class PublicKeyPacket extends PgpPacket {

    public PublicKeyPacket() {
        // Setting the tag is the only thing this class adds to PgpPacket.
        setType(6);
    }
}
