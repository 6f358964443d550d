package TortaFen;

/**
 * OBJECT IDENTIFIER (tag 6) held as dotted text; an empty value encodes as empty content.
 */
class ObjectIdentifier extends Asn1Element {
   public String value = "";

   public ObjectIdentifier() {
      this.tag = 6;
   }

   @Override
   protected int parse(byte[] data, int off) {
      StringBuilder sb = new StringBuilder();
      long arc = 0;
      // Reads from off to the end of data, so the content must be the last bytes given.
      for (int i = off; i < data.length; i++) {
         // Collects base-128 groups; a byte with bit 7 clear ends the current arc.
         arc = arc << 7 | data[i] & 0x7F;
         if ((data[i] & 0x80) == 0) {
            if (sb.length() == 0) {
               // The first subidentifier holds the first two arcs.
               int first = arc < 80 ? (int)(arc / 40) : 2;
               // Example: 42 gives 1.2; every value from 80 up goes to arc 2, so 100 gives 2.20.
               sb.append(first).append('.').append(arc - 40 * first);
            } else {
               sb.append('.').append(arc);
            }

            arc = 0;
         }
      }

      this.value = sb.toString();
      return this.finishParse(data, data.length);
   }

   @Override
   public void write(DerEncoder enc) {
      TextBuffer body = new TextBuffer();
      if (this.value.length() > 0) {
         String[] parts = this.value.split("\\.");
         // Needs at least two arcs; the first two are joined back, so 1.2 is written as 42.
         appendArc(body, Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]));
         for (int i = 2; i < parts.length; i++) {
            appendArc(body, Long.parseLong(parts[i]));
         }
      }

      DerEncoder tmp = new DerEncoder();
      tmp.append(body.getBytes());
      tmp.wrap(this.tag);
      enc.append(tmp.toByteArray());
   }

   /** Base-128, most significant group first, bit 7 set on all but the last. */
   private static void appendArc(TextBuffer body, long arc) {
      int shift = 0;
      // Finds the highest 7-bit group with a set bit; e.g. 200 needs shift 7 and gives bytes 0x81
      // 0x48.
      while (arc >>> (shift + 7) != 0) {
         shift += 7;
      }

      for (; shift > 0; shift -= 7) {
         body.append((byte)(0x80 | (arc >>> shift) & 0x7F));
      }

      body.append((byte)(arc & 0x7F));
   }
}
