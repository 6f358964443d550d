package TortaFen;

/**
 * A comparison of two operands, such as Id = 5.
 */
public class Comparison extends Condition {
   private final uqb left;
   private final ComparisonOperator operator;
   private final uqb right;

   public Comparison(rrb left, ComparisonOperator operator, rrb right) {
      this.left = (uqb)left;
      this.operator = operator;
      this.right = (uqb)right;
   }

   public uqb getLeft() {
      return this.left;
   }

   public ComparisonOperator getOperator() {
      return this.operator;
   }

   public uqb getRight() {
      return this.right;
   }
}
