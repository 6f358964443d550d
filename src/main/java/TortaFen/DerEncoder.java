package TortaFen;

/**
 * Collects DER bytes; wrap puts a tag and the DER length in front of everything collected so far.
 */
class DerEncoder {
   private TextBuffer buf = new TextBuffer();

   public void append(byte[] bytes) {
      this.buf.append(bytes);
   }

   /**
    * This wraps everything appended so far, so call it only after all content is in.
    */
   public void wrap(int tag) {
      byte[] body = this.buf.getBytes();
      int len = body.length;
      this.buf.clear();
      this.buf.append((byte)tag);
      // Short form below 128: one length byte.
      if (len < 0x80) {
         this.buf.append((byte)len);
      } else {
         // Uses the fewest length bytes possible. For example, 300 (0x12C) is written 0x82 0x01
         // 0x2C.
         int n = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
         this.buf.append((byte)(0x80 | n));
         for (int i = n - 1; i >= 0; i--) {
            this.buf.append((byte)(len >>> (8 * i)));
         }
      }

      this.buf.append(body);
   }

   public byte[] toByteArray() {
      return this.buf.getBytes();
   }
}
