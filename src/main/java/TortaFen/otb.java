package TortaFen;

/**
 * A table named in a statement: catalog, schema and name.
 */
public class otb {
   private final String catalog;
   private final String schema;
   private final String name;

   public otb(String catalog, String schema, String name) {
      this.catalog = catalog;
      this.schema = schema;
      this.name = name;
   }

   public String a() {
      return this.catalog;
   }

   public String b() {
      return this.schema;
   }

   public String c() {
      return this.name;
   }
}
