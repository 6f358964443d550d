package TortaFen;

/**
 * An operand of a comparison.
 */
public abstract class OperandExpression extends WhereNode {
   /** The column name of the operand; null when it is no column. */
   public String getName() {
      // Subclasses that stand for a column override this.
      return null;
   }

   public abstract Object evaluate() throws Exception;
}
