package TortaFen;

/**
 * Version-3 signer identifier, a subject key identifier OCTET STRING kept raw.
 */
class VersionThreeContent extends Asn1Element {
   public VersionThreeContent() {
      // Same tag 4 as TrailerBlock; only the class tells them apart.
      this.tag = 4;
   }
}
