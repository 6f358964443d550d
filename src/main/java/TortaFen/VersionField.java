/*
 * Reads and writes a DER INTEGER version into an int.
 */
package TortaFen;

import java.math.BigInteger;

/**
 * INTEGER (tag 2) version number.
 */
class VersionField extends Asn1Element {
   public int value = 0;

   public VersionField() {
      this.tag = 2;
   }

   @Override
   protected int parse(byte[] data, int off) {
      // Sign-extends: a first byte of 0x80 or more starts at -1, so the single byte 0xFF parses as
      // -1, and 0x01 0x00 as 256.
      int v = off < data.length && data[off] < 0 ? -1 : 0;
      for (int i = off; i < data.length; i++) {
         v = v << 8 | data[i] & 0xFF;
      }

      this.value = v;
      return this.finishParse(data, data.length);
   }

   @Override
   public void write(DerEncoder enc) {
      DerEncoder tmp = new DerEncoder();
      // BigInteger gives the minimal two's-complement bytes: 3 becomes 0x03 and 128 becomes 0x00
      // 0x80.
      tmp.append(BigInteger.valueOf(this.value).toByteArray());
      tmp.wrap(this.tag);
      enc.append(tmp.toByteArray());
   }
}
