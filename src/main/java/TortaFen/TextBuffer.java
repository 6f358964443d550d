/*
 * Builds text as UTF-8 bytes in an array that grows on demand, where size counts the bytes in use.
 * Every append path goes through ensure before writing, so data always has room for the new bytes.
 * The content can be read back as a copied byte array, a decoded string or a parsed number. clear,
 * set and assign keep the array and only reset size.
 */
package TortaFen;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer with UTF-8 text views. append(byte) adds a raw byte, while append(int) and
 * append(long) add decimal text.
 */
public class TextBuffer {
   private byte[] data = new byte[32];
   private int size;

   /**
    * Grows to the larger of double the capacity and the exact need. For example, size 30 plus 5
    * bytes on a 32-byte array gives 64, while adding 100 bytes to an empty 32-byte array gives
    * 100.
    */
   private void ensure(int extra) {
      if (this.size + extra > this.data.length) {
         this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.size + extra));
      }
   }

   /**
    * The old bytes stay in data but are no longer counted, and the next append overwrites them.
    */
   public void clear() {
      this.size = 0;
   }

   public int length() {
      return this.size;
   }

   /** An exact-length copy of the content. */
   public byte[] getBytes() {
      return Arrays.copyOf(this.data, this.size);
   }

   public String getString() {
      return new String(this.data, 0, this.size, StandardCharsets.UTF_8);
   }

   public void set(String text) {
      this.clear();
      this.append(text);
   }

   public void assign(byte[] bytes, int len) {
      this.clear();
      this.append(bytes, len);
   }

   public boolean contentEquals(byte[] bytes, int len) {
      // Only runs the range compare when the lengths match, so a len larger than size gives false
      // instead of reading past data.
      return len == this.size && Arrays.equals(this.data, 0, len, bytes, 0, len);
   }

   public boolean contentEquals(String text) {
      // A null text never matches, not even an empty buffer.
      return text != null && text.equals(this.getString());
   }

   public void append(byte b) {
      this.ensure(1);
      this.data[this.size++] = b;
   }

   public void append(byte[] bytes) {
      this.append(bytes, bytes.length);
   }

   /**
    * Copies only the first len bytes of the array.
    */
   public void append(byte[] bytes, int len) {
      this.ensure(len);
      System.arraycopy(bytes, 0, this.data, this.size, len);
      this.size += len;
   }

   public void append(String text) {
      if (text != null) {
         this.append(text.getBytes(StandardCharsets.UTF_8));
      }
   }

   public void append(int value) {
      this.append(String.valueOf(value));
   }

   public void append(long value) {
      this.append(String.valueOf(value));
   }

   /**
    * Surrounding whitespace is ignored, so " 42 " gives 42; text that is not an integer throws
    * NumberFormatException.
    */
   public int toInt() {
      return Integer.parseInt(this.getString().trim());
   }

   public long toLong() {
      return Long.parseLong(this.getString().trim());
   }

   @Override
   public String toString() {
      return this.getString();
   }
}
