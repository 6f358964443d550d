package TortaFen;

/**
 * Compressed Data packet (tag 8); the body is kept raw.
 */
public class CompressedDataPacket extends PgpPacket {

    public CompressedDataPacket() {
        // The constructor sets tag 8, so every instance reports this type.
        setType(8);
    }
}
