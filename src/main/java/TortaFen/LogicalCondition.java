/*
 * Holds one AND/OR node of a WHERE tree; the parser nests these to the left, so three conditions
 * become ((a AND b) AND c).
 */
package TortaFen;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalCondition extends Condition {
   private final Condition left;
   private final LogicalOperator operator;
   private final Condition right;

   public LogicalCondition(WhereNode left, LogicalOperator operator, WhereNode right) {
      // The cast throws ClassCastException if a WhereNode that is not a Condition is passed.
      this.left = (Condition)left;
      this.operator = operator;
      this.right = (Condition)right;
   }

   public Condition getLeft() {
      return this.left;
   }

   public LogicalOperator getOperator() {
      return this.operator;
   }

   public Condition getRight() {
      return this.right;
   }
}
