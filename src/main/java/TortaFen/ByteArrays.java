package TortaFen;

/**
 * Shared byte array constants.
 */
class ByteArrays {
    /**
     * Its length is zero, so sharing it cannot expose any written bytes.
     */
    public static final byte[] EMPTY = new byte[0];
}
