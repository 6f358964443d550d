/*
 * Holds one binary comparison of a WHERE clause: a left operand, an operator and a right operand,
 * all fixed at construction.
 */
package TortaFen;

/**
 * A comparison of two operands, such as Id = 5.
 */
public class Comparison extends Condition {
   private final OperandExpression left;
   private final ComparisonOperator operator;
   private final OperandExpression right;

   /**
    * The operands arrive as WhereNode but must be OperandExpression; any other node throws
    * ClassCastException here.
    */
   public Comparison(WhereNode left, ComparisonOperator operator, WhereNode right) {
      this.left = (OperandExpression)left;
      this.operator = operator;
      this.right = (OperandExpression)right;
   }

   public OperandExpression getLeft() {
      return this.left;
   }

   public ComparisonOperator getOperator() {
      return this.operator;
   }

   public OperandExpression getRight() {
      return this.right;
   }
}
