package TortaFen;

/**
 * Base of the block ciphers: process runs processBlock on each block of the data in place.
 */
abstract class BlockCipherBase {
   protected int cipherMode;
   protected boolean keyed = false;
   protected boolean initialized = false;
   protected byte[] block;
   private byte[] data;
   private int blockNum;

   BlockCipherBase(byte[] data, int blockSize, int feedbackSize, int algorithm, int mode, int blockNum) {
      this.data = data;
      this.block = new byte[blockSize];
      this.cipherMode = mode;
      this.blockNum = blockNum;
   }

   protected abstract void processBlock() throws Exception;

   /** Encrypts or decrypts blockNum blocks of the data and returns it. */
   public byte[] process() throws Exception {
      int size = this.block.length;
      for (int i = 0; i < this.blockNum; i++) {
         // data must hold at least blockNum * blockSize bytes. With 16-byte blocks, block 2 starts
         // at byte 32; bytes after the last block are left as they were.
         System.arraycopy(this.data, i * size, this.block, 0, size);
         this.processBlock();
         System.arraycopy(this.block, 0, this.data, i * size, size);
      }

      // This is the same array that was passed in, changed in place.
      return this.data;
   }
}
