package TortaFen;

/**
 * A listed table: its name and display label.
 */
public class TableItem extends ResultItem {
   private final String name;
   private final String label;

   /**
    * Both values are fixed here; the class has no setters.
    */
   public TableItem(String name, String label) {
      this.name = name;
      this.label = label;
   }

   public String getName() {
      return this.name;
   }

   public String getLabel() {
      return this.label;
   }
}
