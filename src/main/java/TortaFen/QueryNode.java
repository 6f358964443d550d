package TortaFen;

/**
 * Base of the SQL parse tree.
 */
public class QueryNode {
   /**
    * Null for an outermost node, and isOuterScope depends only on that.
    */
   private QueryNode parent;

   /** Sets the node this one is nested in, such as the query around a sub-query. */
   public void setParent(QueryNode parent) {
      this.parent = parent;
   }

   /** True when no other node encloses this one. */
   public boolean isOuterScope() {
      return this.parent == null;
   }
}
