/*
 * Immutable pair of a SELECT list column's name and its expression, both fixed by the constructor.
 */
package TortaFen;

/**
 * A column of a SELECT list.
 */
public class SelectColumn {
   private final String name;
   private final OperandExpression expression;

   public SelectColumn(String name, OperandExpression expression) {
      this.name = name;
      this.expression = expression;
   }

   /**
    * QueryRequest looks the table's field up by this name.
    */
   public String getName() {
      return this.name;
   }

   public OperandExpression getExpression() {
      return this.expression;
   }
}
