package TortaFen;

import java.util.Date;
import java.util.Hashtable;

/**
 * Writes a value as an SQL literal of a dialect.
 */
class ValueFormatter {
   private final DialectHelper helper;
   private Hashtable<String, String> options;

   private ValueFormatter(DialectHelper helper) {
      this.helper = helper;
   }

   public static ValueFormatter create(DialectHelper helper) {
      return new ValueFormatter(helper);
   }

   public void setOptions(Hashtable<String, String> options) {
      this.options = options;
   }

   /** NULL, a number as is, booleans and dates by the helper, anything else quoted with ' doubled. */
   public String format(Object value) {
      if (value == null) {
         return "NULL";
      } else if (value instanceof Number) {
         return value.toString();
      } else if (value instanceof Boolean) {
         return this.helper.formatBoolean((Boolean) value);
      } else if (value instanceof Date) {
         return this.helper.formatTimestamp((Date) value);
      }

      // Doubling quotes keeps the literal closed: it's becomes 'it''s'.
      return "'" + value.toString().replace("'", "''") + "'";
   }
}
