package TortaFen;

import java.text.MessageFormat;

/**
 * Builds ConnectorExceptions from codes, sources and message patterns.
 */
public class ErrorFactory {
   public static ConnectorException create(int code, ErrorSource source, String message) {
      return wrap(new ErrorRecord(code, source, message));
   }

   public static ConnectorException create(ErrorSource source, String pattern, Object[] args) {
      // MessageFormat rules apply: {0} takes args[0], and a literal single quote must be written
      // as ''.
      return create(0, source, MessageFormat.format(pattern, args));
   }

   /**
    * An HTTP failure; the status is kept as the list's "HttpStatus" property.
    */
   public static ConnectorException create(int code, ErrorSource source, int httpStatus, String pattern, Object[] args) {
      ErrorRecordList list = new ErrorRecordList(new ErrorRecord(code, source, MessageFormat.format(pattern, args)));
      // The status is stored as text; 404, for example, is kept as "404".
      list.setProperty("HttpStatus", String.valueOf(httpStatus));
      return new ConnectorException(list);
   }

   public static ConnectorException wrap(ErrorRecord record) {
      return new ConnectorException(new ErrorRecordList(record));
   }
}
