/*
 * Looks up tables by the catalog, schema and table name in the query options and returns a
 * TableItem for each visible one, using the table name for both values; hidden tables are skipped.
 */
package TortaFen;

public class VisibleTableProvider implements TableListProvider {
   @Override
   public ResultList<ResultItem> listVisibleTables(ProviderContext context, TableCatalog tables, TableQuery qry) throws Exception {
      ResultList retval = new ResultList<>();
      QueryOptions opts = qry.getOptions();

      for(TableInfo table : tables.findTables(opts.getCatalog(), opts.getSchema(), opts.getTableName())) {
         String tableName = table.getName();
         if (table.isVisible()) {
            retval.add(new TableItem(tableName, tableName));
         }
      }

      return retval;
   }
}
