package TortaFen;

/**
 * A handler that an XML path handler passes its records and end tags to.
 */
public interface NestedHandler {
   void processRecord(ConnectorSettings settings) throws ConnectorException;

   /**
    * Gets the local name of each end tag the parent handler passes on.
    */
   void onEndElement(String localName) throws ConnectorException;

   String getChildName();
}
