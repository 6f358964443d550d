/*
 * Turns a context list into a single string through one shared instance.
 */
package TortaFen;

/**
 * Writes a context list as text, "[primary|secondary]" per pair.
 */
class ContextSerializer {
   private static final ContextSerializer instance = new ContextSerializer();

   public static ContextSerializer getInstance() {
      return instance;
   }

   /**
    * Pairs (a,b) and (c,d) give "[a|b][c|d]"; an empty list gives an empty string.
    */
   public String serialize(ContextList list) {
      StringBuilder sb = new StringBuilder();
      for (ContextPair pair : list) {
         sb.append('[').append(pair.getPrimary()).append('|').append(pair.getSecondary()).append(']');
      }

      return sb.toString();
   }
}
