package TortaFen;

/**
 * Symmetrically Encrypted Integrity Protected Data packet (tag 18); the body is kept raw.
 */
public class SymEncryptedIntegrityProtectedDataPacket extends PgpPacket {

    /**
     * Every instance starts with tag 18, whatever body it later carries.
     */
    public SymEncryptedIntegrityProtectedDataPacket() {
        setType(18);
    }
}
