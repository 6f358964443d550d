package TortaFen;

import java.util.Arrays;

/**
 * OpenPGP packet: type, header format and a body that is parsed by readBody when it is set and built by
 * writeBody after a change. The default readBody/writeBody keep the raw bytes.
 */
public class PgpPacket {

    private int type;
    private boolean newFormat;
    private byte[] body = new byte[0];
    private int readPos;
    /**
     * Both flags start true, so a packet built in code writes its fields without parsing a body.
     */
    private boolean loaded = true;
    private boolean changed = true;
    protected TextBuffer info = new TextBuffer();

    public int getType() {
        return type;
    }

    /**
     * Types above 15 do not fit an old-format tag, so they start in the new format.
     */
    public void setType(int type) {
        this.type = type;
        // Also resets the format, so setNewFormat must come after setType to override it.
        this.newFormat = type > 15;
    }

    public boolean isNewFormat() {
        return newFormat;
    }

    public void setNewFormat(boolean newFormat) {
        this.newFormat = newFormat;
    }

    public boolean isStreamed() {
        return false;
    }

    /**
     * Stores a copy of the body and reads the fields from it, so a later change keeps the others.
     */
    public void setBody(byte[] body, int length) {
        // Copies only length bytes, so the caller may reuse its buffer.
        this.body = Arrays.copyOf(body, length);
        // Clearing both flags makes ensureLoaded run readBody now, so a parse error surfaces from
        // setBody.
        loaded = false;
        changed = false;
        ensureLoaded();
    }

    /**
     * The body as last set, or as writeBody builds it after a change.
     */
    public byte[] getBody() throws ErrorCodeException {
        // The body is rebuilt once per change; later calls return the stored array.
        if (changed) {
            TextBuffer buf = new TextBuffer();
            writeBody(buf);
            body = buf.getBytes();
            changed = false;
        }
        return body;
    }

    public int getBodyLength() throws ErrorCodeException {
        return getBody().length;
    }

    protected void ensureLoaded() throws ErrorCodeException {
        // An empty body has nothing to read, so the fields keep their current values.
        if (!loaded && body.length > 0) {
            readPos = 0;
            readBody();
        }
        // Marked loaded even when skipped, so readBody runs at most once per setBody.
        loaded = true;
    }

    /**
     * The fields now hold the packet: the body is rebuilt from them on the next getBody.
     */
    protected void markChanged() {
        // Setting loaded stops a pending readBody from overwriting the new field values.
        loaded = true;
        changed = true;
    }

    protected void readBody() throws ErrorCodeException {
    }

    protected void writeBody(TextBuffer buf) throws ErrorCodeException {
        buf.append(body, body.length);
    }

    /**
     * Reads a big-endian number of n bytes from the body.
     */
    protected int readNumber(int n) throws ErrorCodeException {
        checkRemaining(n);
        int value = 0;
        // Example: bytes 01 02 with n 2 give 258. n must be at most 4, or leading bytes shift out
        // of the int.
        for (int i = 0; i < n; i++)
            value = (value << 8) | (body[readPos++] & 0xFF);
        return value;
    }

    /**
     * Seconds since 1970 in four bytes.
     */
    protected long readTime() throws ErrorCodeException {
        // The mask keeps a value with the top bit set positive.
        return readNumber(4) & 0xFFFFFFFFL;
    }

    /**
     * Appends n bytes of the body to buf; -1 takes the rest of the body.
     */
    protected void readBytes(TextBuffer buf, int n) throws ErrorCodeException {
        // The -1 case is resolved before the check, so it never fails.
        if (n < 0)
            n = body.length - readPos;
        checkRemaining(n);
        buf.append(ArrayUtil.subArray(body, readPos, n));
        readPos += n;
    }

    protected void readKeyId(TextBuffer buf) throws ErrorCodeException {
        readBytes(buf, 8);
    }

    private void checkRemaining(int n) throws ErrorCodeException {
        // Checked before any byte is taken, so a short body fails with code 105 and readPos stays
        // put.
        if (n > body.length - readPos)
            throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
    }

    protected void writeNumber(TextBuffer buf, int value, int n) {
        PgpUtil.writeInt(buf, value, n);
    }

    protected void writeBytes(TextBuffer buf, byte[] bytes, int length) {
        buf.append(bytes, length);
    }

    protected void writeString(TextBuffer buf, String text) {
        buf.append(text);
    }

    protected void writeTime(TextBuffer buf, long time) {
        // Only the low 32 bits of time are written.
        PgpUtil.writeInt(buf, (int) time, 4);
    }

    /**
     * With count set, the number of length octets that follow header[0]; otherwise the length, -1
     * for an old-format indeterminate length. In the new format, header[0] is the first length octet.
     */
    public static long decodeLength(byte[] header, boolean newFormat, boolean count) {
        int first = header[0] & 0xFF;
        // New format: 255 is followed by four length octets and 192..223 by one more; any other
        // first octet carries the length itself.
        int octets;
        // Old format: header[0] is the tag byte, and its low two bits choose 1, 2 or 4 length
        // octets, or 0 for an indeterminate length.
        if (!newFormat)
            octets = new int[] { 1, 2, 4, 0 }[first & 3];
        else
            octets = first == 255 ? 4 : first >= 192 && first < 224 ? 1 : 0;
        if (count)
            return octets;
        if (!newFormat && octets == 0)
            return -1;
        // Below 192 the octet is the length; 224..254 give a partial chunk of 2^(first & 0x1F),
        // e.g. 232 gives 256.
        if (newFormat && octets == 0)
            return first < 192 ? first : 1L << (first & 0x1F);
        // Example: octets 192 0 give 192; 223 255 give 8383, the largest two-octet length.
        if (newFormat && octets == 1)
            return ((first - 192) << 8) + (header[1] & 0xFF) + 192;
        long length = 0;
        // Big-endian: the 1, 2 or 4 old-format octets, or the four that follow 255.
        for (int i = 1; i <= octets; i++)
            length = (length << 8) | (header[i] & 0xFF);
        return length;
    }

    /**
     * New-format length octets 224..254 announce a partial chunk of 2^(octet & 0x1F) bytes.
     */
    public static boolean isPartialLength(byte first) {
        int value = first & 0xFF;
        return value >= 224 && value < 255;
    }

    /**
     * Writes a new-format length in the smallest form, or as a partial chunk of a power of two.
     */
    public static void encodeLength(TextBuffer out, int length, boolean partial) {
        // length must be a power of two, since only its trailing-zero count is written; e.g. 512
        // gives 233.
        if (partial)
            out.append((byte) (224 | Integer.numberOfTrailingZeros(length)));
        else if (length < 192)
            out.append((byte) length);
        else if (length < 8384) {
            out.append((byte) (((length - 192) >> 8) + 192));
            out.append((byte) (length - 192));
        } else {
            out.append((byte) 255);
            PgpUtil.writeInt(out, length, 4);
        }
    }

    @Override
    public String toString() {
        // The buffer is cleared first so earlier output does not carry over.
        info.clear();
        info.append("Packet Tag: ");
        info.append(type);
        info.append(newFormat ? " (new format), Length: " : " (old format), Length: ");
        // This is the stored body; after markChanged it may differ from the fields until getBody
        // runs.
        info.append(body.length);
        return info.getString();
    }
}
