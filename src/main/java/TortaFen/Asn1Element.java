package TortaFen;

import java.util.Arrays;

/**
 * A DER tag-length-value element. decode reads one element and hands its content to parse; the
 * default parse keeps the content raw and write puts it back unchanged.
 */
class Asn1Element {
   public int tag;
   public boolean parsed = false;
   public byte[] content = new byte[0];

   /**
    * Decodes the element at off and returns the offset after it. When the whole element is not in
    * the buffer yet, off is returned and parsed stays false.
    */
   public int decode(byte[] data, int off) {
      // The tag byte and the first length byte are needed before anything can be read.
      if (off + 2 > data.length) {
         return off;
      }

      int p = off + 2;
      long len = data[off + 1] & 0xFF;
      // Long form: the low 7 bits count the length bytes that follow, and at most 4 are accepted.
      // For example, 0x82 0x01 0x00 gives a length of 256.
      if (len >= 0x80) {
         int n = (int)len & 0x7F;
         if (n > 4 || p + n > data.length) {
            return off;
         }

         len = 0;
         for (int i = 0; i < n; i++) {
            len = len << 8 | data[p++] & 0xFF;
         }
      }

      // len is a long, so this sum cannot overflow even for a 4-byte length.
      if (p + len > data.length) {
         return off;
      }

      // The tag and content are set only once the whole element is present, so a short buffer
      // leaves the element unchanged.
      this.tag = data[off] & 0xFF;
      this.content = Arrays.copyOfRange(data, p, p + (int)len);
      // Subclass state is cleared first, so fields from an earlier decode do not survive.
      this.resetState();
      // Content offsets start at 0, and parse's returned offset is ignored.
      this.parse(this.content, 0);
      return p + (int)len;
   }

   public void decode(byte[] data) {
      this.decode(data, 0);
   }

   /** Reads the content; subclasses override it for their fields. */
   protected int parse(byte[] data, int off) {
      return this.finishParse(data, off);
   }

   protected int finishParse(byte[] data, int off) {
      this.parsed = true;
      return off;
   }

   /** The tag byte at off, or -1 past the end. */
   protected int readTag(byte[] data, int off) {
      return off < data.length ? data[off] & 0xFF : -1;
   }

   /** Called before each parse. */
   protected void resetState() {
   }

   public void write(DerEncoder enc) throws ErrorCodeException {
      DerEncoder tmp = new DerEncoder();
      tmp.append(this.content);
      tmp.wrap(this.tag);
      enc.append(tmp.toByteArray());
   }

   public void setTag(int tag) {
      this.tag = tag;
   }

   public byte[] getContent() {
      return this.content;
   }

   public byte[] getEncoded() {
      DerEncoder enc = new DerEncoder();
      this.write(enc);
      return enc.toByteArray();
   }
}
