/*
 * Stateless helpers that the packet classes share. Error codes pass through getErrorMessage into
 * ErrorCodeException, writeInt serialises lengths and times, and hashAlgorithmName supplies the
 * JCA name used in signature checks. The name tables return "Unknown" for ids they lack, never
 * null, so display code can append the result directly.
 */
package TortaFen;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers of the OpenPGP packets: tag bits, numbers, names of the RFC 4880 ids and text output.
 */
public class PgpUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static boolean isBitSet(byte value, int bit) {
        // Sign extension from >> does not matter because only bit 0 of the shifted value is kept.
        return ((value >> bit) & 1) != 0;
    }

    /**
     * Bits 5..0 of a new-format tag, bits 5..2 of an old-format one.
     */
    public static int getPacketType(byte tag) {
        // Bit 6 marks the new format. Old tag 0x88 shifts to a sign-extended value that the 0x0F
        // mask cuts back to type 2.
        return isBitSet(tag, 6) ? tag & 0x3F : (tag >> 2) & 0x0F;
    }

    public static int length(byte[] data) {
        // Null counts as empty, which lets appendHex accept a null array.
        return data == null ? 0 : data.length;
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case 105: return "Cannot decode PGP Packet.";
            case 107: return "Unknown PGP packet type.";
            case 114: return "Key ID or fingerprint is missing.";
            // Codes not listed get a generic text with the number.
            default: return "PGP error " + code + ".";
        }
    }

    /**
     * Appends the low n bytes of value, most significant first.
     */
    public static void writeInt(TextBuffer out, int value, int n) {
        // Truncates from the top. For example, writeInt(out, 0x01020304, 2) appends 03 04.
        for (int i = n - 1; i >= 0; i--)
            out.append((byte) (value >>> (8 * i)));
    }

    /**
     * Salt size of a v6 signature for the hash algorithm (RFC 9580); 0 for the others.
     */
    public static int getSaltSize(int hashAlgorithm) {
        switch (hashAlgorithm) {
            // Salt sizes by hash id; ids not listed get 0, meaning no salt.
            case 8: case 11: case 12: return 16;
            case 9: return 24;
            case 10: case 14: return 32;
            default: return 0;
        }
    }

    public static void fillRandom(TextBuffer out, int n) {
        out.append(RandomBytes.generate(n));
    }

    public static String signatureTypeName(int type) {
        switch (type) {
            case 0x00: return "Binary document";
            case 0x01: return "Canonical text document";
            case 0x02: return "Standalone";
            case 0x10: return "Generic certification";
            case 0x11: return "Persona certification";
            case 0x12: return "Casual certification";
            case 0x13: return "Positive certification";
            case 0x18: return "Subkey binding";
            case 0x19: return "Primary key binding";
            case 0x1F: return "Direct key";
            case 0x20: return "Key revocation";
            case 0x28: return "Subkey revocation";
            case 0x30: return "Certification revocation";
            case 0x40: return "Timestamp";
            case 0x50: return "Third-party confirmation";
            default: return "Unknown";
        }
    }

    /**
     * The name, which with "withRSA" appended is also the JCA signature name.
     */
    public static String hashAlgorithmName(int id) {
        switch (id) {
            case 1: return "MD5";
            case 2: return "SHA1";
            case 3: return "RIPEMD160";
            case 8: return "SHA256";
            case 9: return "SHA384";
            case 10: return "SHA512";
            case 11: return "SHA224";
            case 12: return "SHA3-256";
            case 14: return "SHA3-512";
            default: return "Unknown";
        }
    }

    public static String publicKeyAlgorithmName(int id) {
        switch (id) {
            case 1: return "RSA";
            case 2: return "RSA Encrypt-Only";
            case 3: return "RSA Sign-Only";
            case 16: return "Elgamal";
            case 17: return "DSA";
            case 18: return "ECDH";
            case 19: return "ECDSA";
            case 22: return "EdDSA";
            default: return "Unknown";
        }
    }

    /**
     * Appends the first n bytes as upper-case hex.
     */
    public static void appendHex(byte[] data, int n, TextBuffer out) {
        // Stops at the shorter of n and the array length; a null array appends nothing.
        for (int i = 0; i < n && i < length(data); i++) {
            // The mask removes sign extension, so (byte)0xA5 gives 'A' then '5'.
            out.append((byte) HEX[(data[i] >> 4) & 0x0F]);
            out.append((byte) HEX[data[i] & 0x0F]);
        }
    }

    /**
     * Seconds since 1970.
     */
    public static long currentTime() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    public static String literalFormatName(int format) {
        switch (format) {
            case 'b': return "b (Binary)";
            case 't': return "t (Text)";
            case 'u': return "u (UTF-8)";
            // An unknown format shows as its own character.
            default: return (char) format + " (Unknown)";
        }
    }

    /**
     * Appends a time in seconds, formatted in UTC.
     */
    public static void appendDate(long seconds, String pattern, TextBuffer out) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // UTC and Locale.US keep the output independent of the host's zone and language.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Date takes milliseconds, hence the factor of 1000.
        out.append(format.format(new Date(seconds * 1000)));
    }

    public static void appendText(TextBuffer out, byte[] data, int offset, int length) {
        // Bytes that are not valid UTF-8 are replaced by the String constructor rather than
        // causing an error.
        out.append(new String(data, offset, length, StandardCharsets.UTF_8));
    }
}
