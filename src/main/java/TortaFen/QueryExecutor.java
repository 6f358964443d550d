package TortaFen;

/**
 * Runs one request of a query against its context.
 */
public interface QueryExecutor {
   /**
    * Returns nothing; the results are gathered in the request itself.
    */
   void execute(QueryRequest request) throws ConnectorException;
}
