package TortaFen;

/**
 * Public-Key Encrypted Session Key packet (tag 1); the body is kept raw.
 */
public class PublicKeyEncryptedSessionKeyPacket extends PgpPacket {

    public PublicKeyEncryptedSessionKeyPacket() {
        // Setting the tag is the only thing this class adds to PgpPacket.
        setType(1);
    }
}
