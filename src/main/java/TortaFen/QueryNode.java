package TortaFen;

/**
 * Base of the SQL parse tree.
 */
public class QueryNode {
   public boolean isOuterScope() {
      return true;
   }
}
