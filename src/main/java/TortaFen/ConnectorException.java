/*
 * A checked error that carries a list of error records and a string code; building it from records
 * alone leaves the code empty.
 */
package TortaFen;

/**
 * The product's checked error: an SQLException carrying error records, plus a string code.
 */
public class ConnectorException extends ErrorRecordException {
   private final String code;

   public ConnectorException(String code, String message) {
      this(code, message, null);
   }

   /**
    * The message becomes one CORE record with code 0. The cause is attached afterwards, since the
    * super call passes only the records.
    */
   public ConnectorException(String code, String message, Throwable cause) {
      super(new ErrorRecordList(new ErrorRecord(0, ErrorSource.CORE, message)));
      this.code = code;
      if (cause != null) {
         this.initCause(cause);
      }
   }

   public ConnectorException(ErrorRecordList records) {
      super(records);
      this.code = "";
   }

   public String getCode() {
      return this.code;
   }
}
