package TortaFen;

/**
 * Lists the tables of a catalog that a query asks for.
 */
public interface TableListProvider {
   /**
    * Gets the whole catalog and picks the tables the query should list.
    */
   ResultList<ResultItem> listVisibleTables(ProviderContext context, TableCatalog tables, TableQuery qry) throws Exception;
}
