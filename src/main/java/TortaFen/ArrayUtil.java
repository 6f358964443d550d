/*
 * Static helpers that return new byte arrays: a slice chosen by offset and length, or a whole
 * copy.
 */
package TortaFen;

import java.util.Arrays;

/**
 * Static byte array helpers.
 */
public class ArrayUtil {

    public static byte[] subArray(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public static byte[] copy(byte[] data) {
        return data.clone();
    }
}
