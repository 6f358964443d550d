package TortaFen;

/**
 * The signature value, an OCTET STRING kept raw.
 */
class TrailerBlock extends Asn1Element {
   public TrailerBlock() {
      // 4 is the universal tag of OCTET STRING.
      this.tag = 4;
   }
}
