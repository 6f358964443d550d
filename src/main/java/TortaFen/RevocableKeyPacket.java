/*
 * Holds a key packet paired with a signature packet and tracks the result of checking that
 * signature as a revocation. setKeys loads both packets and resets state to 1. verifyRevocation
 * sets state to 4 for an exempt signature, 2 for a verified signature from the matching issuer, or
 * 0 when the issuer key id differs, and does nothing once state is 2 or 4. clone builds a new
 * instance through setKeys and then copies the state.
 */
package TortaFen;

class RevocableKeyPacket extends PacketBase implements Cloneable {
   private KeyPacket keyPacket = new KeyPacket();
   private PgpSignaturePacket signaturePacket = new PgpSignaturePacket();
   /**
    * 1 after construction or setKeys; verifyRevocation sets it to 0, 2 or 4, and setState can set
    * any value.
    */
   private int state;
   private TextBuffer fingerprint = new TextBuffer();
   private TextBuffer fingerprintBuffer = new TextBuffer();

   public RevocableKeyPacket() {
      this.state = 1;
      this.signaturePacket.reset();
      this.keyPacket.reset();
   }

   void setKeys(KeyPacket keys, PgpSignaturePacket signature) {
      if (keys != null) {
         this.keyPacket.load(keys.getData(), keys.getDataLength());
      }

      // signature must not be null; a null keys leaves the current key data in place.
      this.signaturePacket.setBody(signature.getBody(), signature.getBodyLength());
      this.state = 1;
   }

   public boolean isRevoked() {
      // Looks only at the signature type compared with 32; state plays no part here.
      return this.signaturePacket.getSignatureType() == 32;
   }

   public PgpSignaturePacket getSignature() {
      return this.signaturePacket;
   }

   public void setState(int i) {
      this.state = i;
   }

   public void writeIssuerKeyId(TextBuffer str) {
      str.assign(this.signaturePacket.getIssuerKeyId(), 8);
   }

   /**
    * Clears and reuses a single buffer per instance, then returns the hex text of the 8 issuer key
    * id bytes.
    */
   public String getIssuerKeyIdHex() {
      this.fingerprintBuffer.clear();
      PgpUtil.appendHex(this.signaturePacket.getIssuerKeyId(), 8, this.fingerprintBuffer);
      return this.fingerprintBuffer.getString();
   }

   public int getKeyId() {
      return this.signaturePacket.getKeyIdValue();
   }

   public void copyKeyId(TextBuffer buffer) {
      buffer.set(this.signaturePacket.getKeyIdText());
   }

   public void addUserId(String name, TextBuffer fprint) {
      this.keyPacket.addUserId(name, fprint);
   }

   public boolean isCreatedAfter(long date) {
      return this.signaturePacket.getCreationTime() > date;
   }

   public void verifyRevocation(KeyPacket revocPacket) {
      // States 2 and 4 end checking; from 0, 1 or any other value the signature is checked again.
      // The first 8 bytes of the revoker's key id are compared with the issuer key id. When they
      // match and verification fails, ErrorCodeException 119 is thrown and state is left
      // unchanged.
      if (this.state != 2 && this.state != 4) {
         if (SignatureChecks.isExempt(this.signaturePacket)) {
            this.state = 4;
         } else {
            TextBuffer revokerKeyId = new TextBuffer();
            revocPacket.writeKeyId(revokerKeyId);
            if (revokerKeyId.contentEquals(this.signaturePacket.getIssuerKeyId(), 8)) {
               if (!this.signaturePacket.verify(revocPacket, this.keyPacket)) {
                  throw new ErrorCodeException(119, "Revocation signature is not valid.");
               }

               this.state = 2;
            } else {
               this.state = 0;
            }
         }

      }
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // The copy gets its own packet objects, loaded through setKeys from this one's data; the
      // state is then restored, because setKeys reset it to 1.
      RevocableKeyPacket copy = new RevocableKeyPacket();
      copy.setKeys(this.keyPacket, this.signaturePacket);
      copy.setState(this.state);
      return copy;
   }
}
