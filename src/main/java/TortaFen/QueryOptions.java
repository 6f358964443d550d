/*
 * Immutable holder of three name filters, each fixed by the constructor and read back through its
 * getter; it does no matching of its own.
 */
package TortaFen;

/**
 * Catalog, schema and table name filters; null means any.
 */
public class QueryOptions {
   private final String catalog;
   private final String schema;
   private final String tableName;

   public QueryOptions(String catalog, String schema, String tableName) {
      this.catalog = catalog;
      this.schema = schema;
      this.tableName = tableName;
   }

   public String getCatalog() {
      return this.catalog;
   }

   public String getSchema() {
      return this.schema;
   }

   public String getTableName() {
      return this.tableName;
   }
}
