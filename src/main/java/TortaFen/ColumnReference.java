package TortaFen;

/**
 * A column named in a statement.
 */
public class ColumnReference extends OperandExpression {
   private final String name;

   public ColumnReference(String name) {
      this.name = name;
   }

   @Override
   public String getName() {
      return this.name;
   }

   /** A column has no value of its own outside a row. */
   @Override
   public Object evaluate() throws Exception {
      // This always throws, with an empty code; a column's value comes from a row, not from the
      // reference.
      throw new ConnectorException("", "Column " + this.name + " has no value here.");
   }
}
