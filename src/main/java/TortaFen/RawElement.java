package TortaFen;

/**
 * Bytes that are written as they are, without a tag or length of their own.
 */
class RawElement extends Asn1Element {
   public RawElement(byte[] bytes) {
      this.content = bytes;
   }

   @Override
   public void write(DerEncoder enc) {
      // No tag or length is written, so content must already carry its own encoding.
      enc.append(this.content);
   }
}
