/*
 * Maps lowercased keys to vectors of string values and keeps a separate vector of keys in
 * first-insertion order. put and get both lowercase the key, so "Host" and "host" share one entry.
 * toString walks the hashtable, so its key order follows the hashtable rather than the keys
 * vector.
 */
package TortaFen;

import java.util.Hashtable;
import java.util.Vector;

public class CaseInsensitiveMultiMap {
   private Vector keys = new Vector<>();
   private Hashtable valuesByKey = new Hashtable<>();

   public void clear() {
      this.valuesByKey.clear();
      this.keys.setSize(0);
   }

   /**
    * A new key gets an empty vector, registered in both structures, before the value is appended;
    * a repeated value is stored again.
    */
   public void put(String key, String v) {
      key = key.toLowerCase();
      Vector values = this.get(key);
      if (values == null) {
         values = new Vector<>();
         this.valuesByKey.put(key, values);
         this.keys.add(key);
      }

      values.add(v);
   }

   public Vector getKeys() {
      return this.keys;
   }

   /**
    * Returns null for a key that was never put; otherwise returns the stored vector itself.
    */
   public Vector get(String key) {
      key = key.toLowerCase();
      return (Vector)this.valuesByKey.get(key);
   }

   @Override
   public String toString() {
      StringBuffer sb = new StringBuffer();
      KeyIterator keyIter = HashtableUtil.keys(this.valuesByKey);

      while(keyIter.hasNext()) {
         String key = (String)keyIter.next();
         Vector vals = this.get(key);

         for(int i = 0; i < vals.size(); ++i) {
            sb.append(key + ": " + vals.elementAt(i) + "\r\n");
         }
      }

      return sb.toString();
   }
}
