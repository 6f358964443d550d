package TortaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables and views of one ConnectorSchema. Entries marked "other:isinternal" are not visible.
 */
public class TableCatalog {
   private final String schemaName;
   private final List<TableInfo> tables = new ArrayList<>();

   public TableCatalog(String schemaName) throws ConnectorException {
      this.schemaName = schemaName;
      // Every entry becomes one TableInfo in schema order; internal entries are kept, only marked
      // hidden.
      for (String[] entry : ConnectorSchema.getSchema(schemaName).getTables()) {
         String title = null;
         boolean internal = false;
         // entry[0] is the kind; the name/value pairs after it have no fixed positions.
         for (int i = 1; i + 1 < entry.length; i += 2) {
            // A trailing name without a value is ignored, and a repeated name keeps its last
            // value.
            if ("title".equals(entry[i])) {
               title = entry[i + 1];
            } else if ("other:isinternal".equals(entry[i])) {
               // Any value other than true, in any case, leaves the table visible.
               internal = "true".equalsIgnoreCase(entry[i + 1]);
            }
         }
         // Without a title pair the name is null, and such a table is found only with a null name
         // filter.
         this.tables.add(new TableInfo(title, !internal));
      }
   }

   /**
    * Null filters match all. The schema and table names match without regard to case; there is a
    * single catalog, so the catalog filter is not applied.
    */
   public Iterable<TableInfo> findTables(String catalog, String schema, String tableName) {
      List<TableInfo> found = new ArrayList<>();
      if (schema == null || schema.equalsIgnoreCase(this.schemaName)) {
         for (TableInfo table : this.tables) {
            if (tableName == null || tableName.equalsIgnoreCase(table.getName())) {
               found.add(table);
            }
         }
      }
      return found;
   }
}
