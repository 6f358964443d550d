package TortaFen;

/**
 * Symmetric-Key Encrypted Session Key packet (tag 3); the body is kept raw.
 */
public class SymmetricKeyEncryptedSessionKeyPacket extends PgpPacket {

    /**
     * Every instance starts with tag 3, whatever body it later carries.
     */
    public SymmetricKeyEncryptedSessionKeyPacket() {
        setType(3);
    }
}
