/*
 * Adapts java.security.MessageDigest to HashBase. The constructor records the upper-cased
 * algorithm name, its id and an optional provider, then creates the digest; update, finish and
 * reset forward to that digest. Exceptions from digest creation and update are rethrown as
 * HashException with the original message.
 */
package TortaFen;

import java.security.MessageDigest;

class MessageDigestHash extends HashBase {
   private String algorithm;
   private String provider = "";
   private MessageDigest digest = null;

   public MessageDigestHash() {
   }

   /**
    * A null or empty provider name keeps the default "", which makes initDigest use the lookup
    * that takes no provider argument.
    */
   public MessageDigestHash(String algorithmName, String providerName) throws HashException {
      if (!SettingsUtil.isNullOrEmpty(providerName)) {
         this.provider = providerName;
      }

      this.algorithmId = HashAlgorithms.idOf(algorithmName);
      this.algorithm = algorithmName.toUpperCase();
      this.initDigest();
   }

   @Override
   public void initDigest() throws HashException {
      try {
         if (this.provider.length() == 0) {
            this.digest = MessageDigest.getInstance(this.algorithm);
         } else {
            this.digest = MessageDigest.getInstance(this.algorithm, this.provider);
         }

      } catch (Exception ex) {
         throw new HashException(ex.getMessage());
      }
   }

   @Override
   protected void updateDigest(byte[] data, int offset, int length) throws HashException {
      try {
         this.digest.update(data, offset, length);
      } catch (Exception ex) {
         throw new HashException(ex.getMessage());
      }
   }

   /**
    * MessageDigest.digest also resets the digest, so the object can hash new data afterwards.
    */
   @Override
   protected byte[] finishDigest() throws HashException {
      return this.digest.digest();
   }

   public void resetDigest() throws HashException {
      this.digest.reset();
   }

   /**
    * The no-argument constructor skips initDigest; the copy instead takes a clone of the current
    * digest and so continues from the same intermediate state. MessageDigest.clone throws
    * CloneNotSupportedException when the underlying implementation cannot be cloned.
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      MessageDigestHash copy = new MessageDigestHash();
      copy.algorithm = this.algorithm;
      copy.provider = this.provider;
      copy.algorithmId = HashAlgorithms.idOf(copy.algorithm);
      copy.digest = (MessageDigest)this.digest.clone();
      return copy;
   }
}
