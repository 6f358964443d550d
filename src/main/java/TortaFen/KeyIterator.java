package TortaFen;

/**
 * Iterates an array of keys taken from a table.
 */
public class KeyIterator {
   private final Object[] keys;
   private int index;

   public KeyIterator(Object[] keys) {
      this.keys = keys;
   }

   public boolean hasNext() {
      return this.index < this.keys.length;
   }

   public Object next() {
      // Past the end this throws ArrayIndexOutOfBoundsException, so check hasNext first.
      return this.keys[this.index++];
   }
}
