package TortaFen;

/**
 * Receives the rows of a response.
 */
public interface ResponseHandler {
   /**
    * Each call hands over one row.
    */
   void processResponse(ResponseRow response) throws ConnectorException;

   String getEntityName();
}
