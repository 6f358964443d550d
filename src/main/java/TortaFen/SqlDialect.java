package TortaFen;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

/**
 * What a target database's SQL needs: identifier quoting, value literals and its features.
 */
abstract class SqlDialect {
   /**
    * Each dialect instance has its own map, empty until a caller adds options.
    */
   private final Hashtable<String, String> formatOptions = new Hashtable<>();

   public abstract DialectHelper getHelper();

   public abstract String getDriverClassName();

   /** A String.format pattern with one %s for the name. */
   public abstract String getQuotePattern();

   public abstract SqlDialect copyDialect();

   public abstract Object adjustValue(Object value, int sqlType) throws SQLException;

   public abstract boolean supportsMerge();

   public abstract boolean supportsLimit();

   public abstract boolean supportsSequences();

   public abstract String formatValue(ColumnValue value) throws Exception;

   public abstract String getVersion() throws Exception;

   public abstract String buildMergeStatement(String target, String source, List<String> columns, int[] keys) throws Exception;

   /** Options for the value formatter; none by default. */
   public Hashtable<String, String> getFormatOptions() {
      // Returns the live map, not a copy, so changes made by callers stay with this dialect.
      return this.formatOptions;
   }

   public String quoteIdentifier(String name) {
      // The name fills %s unchanged, and any other % in the pattern must be written %%. Example:
      // pattern [%s] and name Orders give [Orders].
      return String.format(this.getQuotePattern(), name);
   }
}
