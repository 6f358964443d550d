package TortaFen;

/**
 * AEAD Encrypted Data packet (tag 20); the body is kept raw.
 */
public class AeadEncryptedDataPacket extends PgpPacket {

    public AeadEncryptedDataPacket() {
        // The constructor sets tag 20, so every instance reports this type.
        setType(20);
    }
}
