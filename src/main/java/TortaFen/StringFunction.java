package TortaFen;

/**
 * A string function that escapes its input.
 */
public interface StringFunction {
   /**
    * Failures are thrown as ConnectorException rather than returned as a value.
    */
   String escapeString(String input, String[] params) throws ConnectorException;
}
