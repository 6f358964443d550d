/*
 * An SQLException that carries an ErrorRecordList and uses the list's toString as its message. The
 * query methods turn a source name into an ErrorSource constant and scan the records in order.
 * visit wraps any object in an ErrorRecordVisitor and passes it to the list's accept.
 */
package TortaFen;

import java.sql.SQLException;

public abstract class ErrorRecordException extends SQLException {
   private final ErrorRecordList records;

   protected ErrorRecordException(ErrorRecordList errorRecords) {
      super(errorRecords.toString());
      this.records = errorRecords;
   }

   /**
    * Enum.valueOf throws IllegalArgumentException for a name that is not an ErrorSource constant
    * and NullPointerException for null, so the callers below pass those on.
    */
   private ErrorSource parseErrorSource(String value) {
      return Enum.valueOf(ErrorSource.class, value);
   }

   public ErrorRecordList unwrap() {
      return this.records;
   }

   public boolean containsErrorSource(String errorSource) {
      ErrorSource source = this.parseErrorSource(errorSource);
      for (ErrorRecord record : this.records.getRecords()) {
         if (record.getSource() == source) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the code of the first record from that source, or -1 when no record matches.
    */
   public int getErrorCodeFromSource(String errorSource) {
      ErrorSource source = this.parseErrorSource(errorSource);
      for (ErrorRecord record : this.records.getRecords()) {
         if (record.getSource() == source) {
            return record.getCode();
         }
      }

      return -1;
   }

   public boolean containsErrorCode(int code) {
      for (ErrorRecord record : this.records.getRecords()) {
         if (record.getCode() == code) {
            return true;
         }
      }

      return false;
   }

   public String findErrorProperty(String key) {
      return this.records.getProperty(key);
   }

   public String formatErrorRecords() {
      return this.records.format(false);
   }

   public void visit(Object visitor) throws Exception {
      ErrorRecordVisitor v = new ErrorRecordVisitor(visitor);
      this.records.accept(v);
   }
}
