package TortaFen;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reassembles received stream data by offset. Data ahead of the expected offset is held until the
 * gap before it fills.
 */
class ReceiveBuffer {
    private long expectedOffset = 0L;
    //frames ahead of the expected offset, by offset
    private TreeMap held = new TreeMap();
    //in-order bytes not yet read
    private ByteArrayOutputStream ready = new ByteArrayOutputStream();

    /**
     * @return -1 if all of the data was delivered before, 1 if it is held out of order, 0 if it
     * was in order (held data that now follows is delivered too).
     */
    public int add(long offset, byte[] data) {
        // Data that ends at or before the expected offset is an exact duplicate. Data that only
        // partly overlaps goes on, and deliver skips the overlap.
        if (offset < expectedOffset && offset + data.length <= expectedOffset)
            return -1;
        if (offset > expectedOffset) {
            // a shorter resend at the same offset does not replace the held frame
            byte[] kept = (byte[]) held.get(Long.valueOf(offset));
            // Of two frames at the same offset, the longer one is kept.
            if (kept == null || kept.length < data.length)
                held.put(Long.valueOf(offset), data);
            return 1;
        }
        deliver(offset, data);
        // pollFirstEntry removes each held frame that now starts at or before the expected offset.
        // A frame already fully covered is dropped by deliver.
        while (!held.isEmpty() && ((Long) held.firstKey()).longValue() <= expectedOffset) {
            Map.Entry entry = held.pollFirstEntry();
            deliver(((Long) entry.getKey()).longValue(), (byte[]) entry.getValue());
        }
        return 0;
    }

    private void deliver(long offset, byte[] data) {
        // Skip counts the bytes already delivered. With expected offset 10 and a frame at 5 of
        // length 8, 5 bytes are skipped and 3 are written.
        int skip = (int) (expectedOffset - offset);
        if (skip < data.length) {
            ready.write(data, skip, data.length - skip);
            expectedOffset += data.length - skip;
        }
    }

    public long getExpectedOffset() {
        return expectedOffset;
    }

    /**
     * Returns the in-order bytes not read before; empty when there are none.
     */
    public byte[] readAvailable() {
        byte[] bytes = ready.toByteArray();
        // Resetting after the copy hands each byte out only once.
        ready.reset();
        return bytes;
    }

    /**
     * Drops held and unread data.
     */
    public void clear() {
        // The expected offset is kept, so data received later still continues from the same
        // position.
        held.clear();
        ready.reset();
    }
}
