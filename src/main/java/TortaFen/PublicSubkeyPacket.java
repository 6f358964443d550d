package TortaFen;

/**
 * Public-Subkey packet (tag 14); the body is kept raw.
 */
public class PublicSubkeyPacket extends PgpPacket {

    public PublicSubkeyPacket() {
        // Setting the tag is the only thing this class adds to PgpPacket.
        setType(14);
    }
}
