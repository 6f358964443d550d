/*
 * Runs Rijndael on one block per call: encryption in modes 3 and 4, decryption in every other
 * mode. The constructor expands the key once and marks the base as keyed and initialized, so
 * processBlock can run right away.
 */
package TortaFen;

class BlockCipherEngine extends BlockCipherBase {
   private int[] roundKeys = new int[120];
   private int blockSize = 16;
   private int rounds = 10;

   BlockCipherEngine(byte[] keyPacket, byte[] clearData, int algorithm, int mode, int blockSize, int blockNum) {
      super(clearData, blockSize, blockSize, algorithm, mode, blockNum);
      int[] kTmp = new int[120];
      this.blockSize = blockSize;
      // The two schedule arrays are passed in swapped order under the same mode test that
      // processBlock uses, so roundKeys receives the schedule in the position that matches the
      // direction run later.
      if (this.cipherMode != 4 && this.cipherMode != 3) {
         this.rounds = RijndaelCipher.expandKey(keyPacket, blockSize, kTmp, this.roundKeys);
      } else {
         this.rounds = RijndaelCipher.expandKey(keyPacket, blockSize, this.roundKeys, kTmp);
      }

      this.keyed = true;
      this.initialized = true;
   }

   @Override
   protected void processBlock() throws Exception {
      if (this.cipherMode != 4 && this.cipherMode != 3) {
         RijndaelCipher.decryptBlock(this.block, this.roundKeys, this.rounds, this.blockSize);
      } else {
         RijndaelCipher.encryptBlock(this.block, this.roundKeys, this.rounds, this.blockSize);
      }

   }
}
