package TortaFen;

/**
 * Symmetrically Encrypted Data packet (tag 9); the body is kept raw.
 */
public class SymmetricallyEncryptedDataPacket extends PgpPacket {

    /**
     * Every instance starts with tag 9, whatever body it later carries.
     */
    public SymmetricallyEncryptedDataPacket() {
        setType(9);
    }
}
