/*
 * Static helper for random byte arrays.
 */
package TortaFen;

import java.security.SecureRandom;

/**
 * Random bytes from a shared SecureRandom.
 */
public class RandomBytes {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each call fills a new array. Zero gives an empty array, and a negative length throws
     * NegativeArraySizeException.
     */
    public static byte[] generate(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
