package TortaFen;

import java.util.Vector;

/**
 * Queue of bytes waiting to be sent, kept as copied chunks and read out first in, first out.
 */
class SendBuffer {
    private Vector chunks = new Vector();
    private int available = 0;

    public void write(byte[] data, int offset, int length) {
        // The data is copied so later changes to the caller's array do not alter what is queued.
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        chunks.add(new ByteChunk(copy));
        available += length;
    }

    public int available() {
        return available;
    }

    /**
     * Returns up to max bytes, an empty array when none are queued.
     */
    public byte[] read(int max) {
        // Clamped to the bytes queued; a negative max gives an empty array.
        byte[] out = new byte[Math.max(0, Math.min(max, available))];
        int count = 0;
        // This loop relies on available equalling the unread bytes across all chunks.
        while (count < out.length) {
            ByteChunk chunk = (ByteChunk) chunks.get(0);
            int n = Math.min(out.length - count, chunk.data.length - chunk.position);
            System.arraycopy(chunk.data, chunk.position, out, count, n);
            chunk.position += n;
            count += n;
            // A finished chunk is removed so get(0) always has unread bytes. A zero-length chunk
            // is removed after yielding nothing.
            if (chunk.position == chunk.data.length)
                chunks.removeElementAt(0);
        }
        available -= count;
        return out;
    }
}
