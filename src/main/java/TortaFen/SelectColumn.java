package TortaFen;

/**
 * A column of a SELECT list.
 */
public class SelectColumn {
   private final String name;
   private final Operand expression;

   public SelectColumn(String name, Operand expression) {
      this.name = name;
      this.expression = expression;
   }

   public String getName() {
      return this.name;
   }

   public Operand getExpression() {
      return this.expression;
   }
}
