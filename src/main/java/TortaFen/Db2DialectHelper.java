package TortaFen;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DB2 literals: no BOOLEAN type, so 1 and 0; timestamps through TIMESTAMP('...').
 */
class Db2DialectHelper implements DialectHelper {
   public String formatBoolean(boolean value) {
      return value ? "1" : "0";
   }

   public String formatTimestamp(Date value) {
      // Formats in the JVM's default time zone and keeps milliseconds.
      return "TIMESTAMP('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(value) + "')";
   }
}
