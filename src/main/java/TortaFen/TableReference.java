/*
 * Holds a table's catalog, schema and name as three unchangeable strings.
 * SqlStatement.getTableName returns the name part.
 */
package TortaFen;

/**
 * A table named in a statement: catalog, schema and name.
 */
public class TableReference {
   private final String catalog;
   private final String schema;
   private final String name;

   public TableReference(String catalog, String schema, String name) {
      this.catalog = catalog;
      this.schema = schema;
      this.name = name;
   }

   public String getCatalog() {
      return this.catalog;
   }

   public String getSchema() {
      return this.schema;
   }

   public String getName() {
      return this.name;
   }
}
