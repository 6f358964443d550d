package TortaFen;

import java.util.Hashtable;

/**
 * Static helpers over raw Hashtables.
 */
public class HashtableUtil {
   /**
    * Iterates a snapshot of the keys, so the table may change while the iterator runs.
    */
   public static KeyIterator keys(Hashtable table) {
      // Keys removed after this call are still returned.
      return new KeyIterator(table.keySet().toArray());
   }

   public static void put(Hashtable table, Object key, Object value) {
      // Hashtable throws NullPointerException on a null key or value.
      table.put(key, value);
   }

   public static Object get(Hashtable table, Object key) {
      return table.get(key);
   }
}
