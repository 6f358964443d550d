/*
 * Encodes and decodes the mask generation identifier as one DER element holding its own OID
 * followed by a nested hash identifier.
 */
package TortaFen;

/**
 * MGF1 mask generation identifier; its parameters are the hash identifier, SHA-1 by default.
 */
class MaskGenAlgorithm extends AlgorithmIdentifier {
   public AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier();

   public MaskGenAlgorithm() {
      this.algorithm.value = "1.2.840.113549.1.1.8";
      this.hashAlgorithm.algorithm.value = "1.3.14.3.2.26";
   }

   @Override
   protected int parse(byte[] data, int off) {
      int p = this.algorithm.decode(data, off);
      // The hash identifier is read only if bytes follow the OID; otherwise the constructor's
      // default stays.
      if (p < data.length) {
         this.hashAlgorithm = new AlgorithmIdentifier();
         p = this.hashAlgorithm.decode(data, p);
      }

      return this.finishParse(data, p);
   }

   @Override
   public void write(DerEncoder enc) {
      DerEncoder tmp = new DerEncoder();
      this.algorithm.write(tmp);
      this.hashAlgorithm.write(tmp);
      // Wrapping both encodings in this element's tag makes the output a single element.
      tmp.wrap(this.tag);
      enc.append(tmp.toByteArray());
   }
}
