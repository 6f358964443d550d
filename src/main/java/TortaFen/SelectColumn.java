package TortaFen;

/**
 * A column of a SELECT list.
 */
public class SelectColumn {
   private final String name;
   private final uqb expression;

   public SelectColumn(String name, uqb expression) {
      this.name = name;
      this.expression = expression;
   }

   public String getName() {
      return this.name;
   }

   public uqb getExpression() {
      return this.expression;
   }
}
