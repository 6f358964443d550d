package TortaFen;

/**
 * Which signatures a key must check.
 */
class SignatureChecks {
   /** Only a key revocation (type 0x20) is checked against the revoker's key; others are exempt. */
   static boolean isExempt(PgpSignaturePacket signature) {
      // Every other type returns true, so only revocations are checked against the revoker.
      return signature.getSignatureType() != 0x20;
   }
}
