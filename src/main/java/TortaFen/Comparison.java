package TortaFen;

/**
 * A comparison of two operands, such as Id = 5.
 */
public class Comparison extends Condition {
   private final Operand left;
   private final ComparisonOperator operator;
   private final Operand right;

   public Comparison(WhereNode left, ComparisonOperator operator, WhereNode right) {
      this.left = (Operand)left;
      this.operator = operator;
      this.right = (Operand)right;
   }

   public Operand getLeft() {
      return this.left;
   }

   public ComparisonOperator getOperator() {
      return this.operator;
   }

   public Operand getRight() {
      return this.right;
   }
}
