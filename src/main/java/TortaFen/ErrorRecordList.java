/*
 * Keeps the records of one failure in insertion order, next to named string properties such as the
 * HTTP status.
 */
package TortaFen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The error records of one failure, with named properties such as the HTTP status.
 */
public class ErrorRecordList {
   private final List<ErrorRecord> records = new ArrayList<>();
   private final Hashtable<String, String> properties = new Hashtable<>();

   public ErrorRecordList() {
   }

   public ErrorRecordList(ErrorRecord record) {
      this.records.add(record);
   }

   public List<ErrorRecord> getRecords() {
      return this.records;
   }

   public String getProperty(String key) {
      return this.properties.get(key);
   }

   /**
    * Hashtable refuses a null key or value with NullPointerException, and a repeated key replaces
    * the old value.
    */
   public void setProperty(String key, String value) {
      this.properties.put(key, value);
   }

   /**
    * The messages joined by CRLF; with codes, each is prefixed "[code] ".
    */
   public String format(boolean withCodes) {
      StringBuilder sb = new StringBuilder();
      for (ErrorRecord r : this.records) {
         // The separator goes only between messages: records (1,"a") and (2,"b") with codes give
         // "[1] a\r\n[2] b", and no records give an empty string.
         if (sb.length() > 0) {
            sb.append("\r\n");
         }
         if (withCodes) {
            sb.append('[').append(r.getCode()).append("] ");
         }
         sb.append(r.getMessage());
      }
      return sb.toString();
   }

   /**
    * Visits in insertion order; the first exception from the visitor ends the walk and propagates.
    */
   public void accept(ErrorRecordVisitor visitor) throws Exception {
      for (ErrorRecord r : this.records) {
         visitor.visit(r);
      }
   }

   @Override
   public String toString() {
      return this.format(false);
   }
}
