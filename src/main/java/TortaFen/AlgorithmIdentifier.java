package TortaFen;

import java.util.Arrays;

/**
 * AlgorithmIdentifier: SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }. The
 * parameters are kept as raw bytes, so a NULL is written back as it was read.
 */
class AlgorithmIdentifier extends Asn1Element {
   public ObjectIdentifier algorithm = new ObjectIdentifier();
   public byte[] parameters = null;

   public AlgorithmIdentifier() {
      this.tag = 48;
   }

   @Override
   protected int parse(byte[] data, int off) {
      int p = this.algorithm.decode(data, off);
      // Everything after the OID up to the end of the content is the parameters; when nothing
      // follows, they stay null and write omits them.
      this.parameters = p < data.length ? Arrays.copyOfRange(data, p, data.length) : null;
      // Returns the content's end offset, since the parameters took the rest.
      return this.finishParse(data, data.length);
   }

   @Override
   public void write(DerEncoder enc) {
      DerEncoder tmp = new DerEncoder();
      this.algorithm.write(tmp);
      if (this.parameters != null) {
         tmp.append(this.parameters);
      }

      tmp.wrap(this.tag);
      enc.append(tmp.toByteArray());
   }
}
