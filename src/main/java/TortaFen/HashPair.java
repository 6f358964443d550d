/*
 * Holds two text buffers and exposes them as strings; clone relies on Object.clone, which is
 * shallow, so a clone shares both buffers with its source.
 */
package TortaFen;

public class HashPair implements Cloneable {
   private TextBuffer left = new TextBuffer();
   private TextBuffer right = new TextBuffer();

   public String getLeft() {
      return this.left.getString();
   }

   public String getRight() {
      return this.right.getString();
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
