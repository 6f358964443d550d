/*
 * Encodes and decodes a sequence of three optional tagged fields: a hash algorithm, a mask
 * generation algorithm and a source algorithm. parse reads each field only if its tag comes next,
 * and otherwise keeps the defaults set at construction. write omits the first two fields when they
 * carry the SHA-1 identifier, always writes the third, and wraps the result in this element's own
 * tag.
 */
package TortaFen;

class HashAlgorithmSequence extends Asn1Element {
   AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier();
   MaskGenAlgorithm maskGenAlgorithm = new MaskGenAlgorithm();
   AlgorithmIdentifier pSourceAlgorithm = new AlgorithmIdentifier();

   @Override
   protected void resetState() {
   }

   /**
    * Fields are recognized only in the order 160, 161, 162; each one found is decoded into a new
    * object and index moves past it. The return value is the index after the last field read,
    * which equals the input index when no tag matches.
    */
   @Override
   protected int parse(byte[] data, int index) {
      int next = 0;
      if (this.readTag(data, index) == 160) {
         TaggedElement tag = new TaggedElement();
         tag.setTag(160);
         next = tag.decode(data, index);
         this.hashAlgorithm = new AlgorithmIdentifier();
         this.hashAlgorithm.decode(tag.content);
         index = next;
      }

      if (this.readTag(data, index) == 161) {
         TaggedElement tag = new TaggedElement();
         tag.setTag(161);
         next = tag.decode(data, index);
         this.maskGenAlgorithm = new MaskGenAlgorithm();
         this.maskGenAlgorithm.decode(tag.content);
         index = next;
      }

      if (this.readTag(data, index) == 162) {
         TaggedElement tag = new TaggedElement();
         tag.setTag(162);
         next = tag.decode(data, index);
         this.pSourceAlgorithm = new AlgorithmIdentifier();
         this.pSourceAlgorithm.decode(tag.content);
         index = next;
      }

      this.parsed = true;
      return index;
   }

   @Override
   public void write(DerEncoder enc) throws ErrorCodeException {
      DerEncoder tmp = new DerEncoder();
      DerEncoder tmp2 = null;
      // SHA-1 defaults are omitted from the encoding
      if (!this.hashAlgorithm.algorithm.value.equals("1.3.14.3.2.26")) {
         tmp2 = new DerEncoder();
         this.hashAlgorithm.write(tmp2);
         tmp2.wrap(160);
         tmp.append(tmp2.toByteArray());
      }

      if (!this.maskGenAlgorithm.hashAlgorithm.algorithm.value.equals("1.3.14.3.2.26")) {
         tmp2 = new DerEncoder();
         this.maskGenAlgorithm.write(tmp2);
         tmp2.wrap(161);
         tmp.append(tmp2.toByteArray());
      }

      // pSourceAlgorithm is encoded even when it still holds its default value.
      tmp2 = new DerEncoder();
      this.pSourceAlgorithm.write(tmp2);
      tmp2.wrap(162);
      tmp.append(tmp2.toByteArray());
      tmp.wrap(this.tag);
      enc.append(tmp.toByteArray());
   }

   /**
    * Setting the SHA-1 identifier here makes an unparsed hashAlgorithm match the value that write
    * omits.
    */
   public HashAlgorithmSequence() {
      this.tag = 48;
      this.hashAlgorithm.algorithm.value = "1.3.14.3.2.26";
   }
}
