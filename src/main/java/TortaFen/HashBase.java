/*
 * Base for the hash implementations, where update and digest forward unchanged to the protected
 * hooks updateDigest and finishDigest, so subclasses do all the hashing. algorithmId stays 0
 * unless a subclass sets it, the same value HashAlgorithms uses for an unknown name.
 */
package TortaFen;

/**
 * Base of the hash implementations: update and digest call the subclass hooks.
 */
abstract class HashBase implements Cloneable {
   protected int algorithmId = 0;

   public abstract void initDigest() throws HashException;

   protected abstract void updateDigest(byte[] data, int offset, int length) throws HashException;

   protected abstract byte[] finishDigest() throws HashException;

   public void update(byte[] data, int offset, int length) throws HashException {
      this.updateDigest(data, offset, length);
   }

   public byte[] digest() throws HashException {
      return this.finishDigest();
   }

   public int getAlgorithmId() {
      return this.algorithmId;
   }
}
