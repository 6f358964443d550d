package TortaFen;

import java.io.IOException;
import java.io.InputStream;

/**
 * Byte source for PgpPacketCodec.readPacket; a read error becomes ErrorCodeException 105.
 */
public class PacketInputStream {

    private final InputStream in;

    public PacketInputStream(InputStream in) {
        this.in = in;
    }

    /**
     * The next byte as 0..255, or -1 at the end of the stream.
     */
    public int readByte() throws ErrorCodeException {
        try {
            // InputStream.read already gives 0..255 or -1, so no masking is needed.
            return in.read();
        } catch (IOException e) {
            throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
        }
    }

    /**
     * Fills buf[0..len) unless the stream ends first; returns the count read, or -1 at the end.
     */
    public int read(byte[] buf, int len) throws ErrorCodeException {
        int count = 0;
        try {
            while (count < len) {
                // A single read may return fewer bytes, so the loop goes on until len is filled or
                // the stream ends.
                int r = in.read(buf, count, len - count);
                if (r < 0)
                    return count == 0 && len > 0 ? -1 : count;
                count += r;
            }
        } catch (IOException e) {
            throw new ErrorCodeException(105, PgpUtil.getErrorMessage(105));
        }
        return count;
    }
}
