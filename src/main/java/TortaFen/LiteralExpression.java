package TortaFen;

/**
 * A literal or parameter value in a statement.
 */
public class LiteralExpression extends OperandExpression {
   private final Value value;

   public LiteralExpression(Value value) {
      this.value = value;
   }

   public Value getValue() {
      return this.value;
   }

   /**
    * Needs no row: the result depends only on the stored value.
    */
   @Override
   public Object evaluate() {
      return this.value.getObject();
   }
}
