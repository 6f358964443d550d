package TortaFen;

/**
 * Version-1 signer identifier, an IssuerAndSerialNumber SEQUENCE kept raw.
 */
class VersionOneContent extends Asn1Element {
   public VersionOneContent() {
      // 48 is 0x30, the constructed SEQUENCE tag.
      this.tag = 48;
   }
}
