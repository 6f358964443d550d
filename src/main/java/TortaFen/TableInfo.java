package TortaFen;

/**
 * One listed table or view and whether it is shown to users.
 */
public class TableInfo {
   private final String name;
   private final boolean visible;

   /**
    * The name is null when the catalog entry had no title pair.
    */
   public TableInfo(String name, boolean visible) {
      this.name = name;
      this.visible = visible;
   }

   public String getName() {
      return this.name;
   }

   public boolean isVisible() {
      return this.visible;
   }
}
