package TortaFen;

/**
 * Receiver of single bytes and byte slices.
 */
interface ByteSink {
   void writeByte(int b);

   /**
    * Takes length bytes of bytes, starting at offset.
    */
   void write(byte[] bytes, int offset, int length);
}
