/*
 * Holds a byte array with a timestamp (0 when none is given) and a position field that starts at
 * 0.
 */
package TortaFen;

class ByteChunk {
   public byte[] data = null;
   public long timestamp = 0L;
   public int position = 0;

   public ByteChunk(byte[] data) {
      this.data = data;
   }

   public ByteChunk(byte[] data, long timestamp) {
      this.data = data;
      this.timestamp = timestamp;
   }
}
