/*
 * Supplies DB2 behavior to the SQL layer: the driver class name, a double-quote identifier
 * pattern, and feature flags that allow MERGE but not LIMIT or sequences. adjustValue returns
 * values unchanged, and formatValue formats them through a ValueFormatter built from the shared
 * static helper and this dialect's format options. getVersion always returns a fixed string.
 */
package TortaFen;

import java.sql.SQLException;
import java.util.List;

class Db2Dialect extends SqlDialect {
   private static final DialectHelper helper = new Db2DialectHelper();

   @Override
   public DialectHelper getHelper() {
      return helper;
   }

   @Override
   public String getDriverClassName() {
      return "com.ibm.db2.jcc.DB2Driver";
   }

   @Override
   public String getQuotePattern() {
      return "\"%s\"";
   }

   /**
    * Returns a new instance; because the helper is static, every copy shares the same helper.
    */
   @Override
   public SqlDialect copyDialect() {
      return new Db2Dialect();
   }

   @Override
   public Object adjustValue(Object value, int sqlType) throws SQLException {
      return value;
   }

   @Override
   public boolean supportsMerge() {
      return true;
   }

   @Override
   public boolean supportsLimit() {
      return false;
   }

   @Override
   public boolean supportsSequences() {
      return false;
   }

   @Override
   public String formatValue(ColumnValue cval) throws Exception {
      ValueFormatter f = ValueFormatter.create(this.getHelper());
      f.setOptions(this.getFormatOptions());
      return f.format(cval.getValue());
   }

   @Override
   public String getVersion() throws Exception {
      return "9.7.0";
   }

   /**
    * Builds a MERGE with target alias A and source alias B. keys holds column positions in
    * columns: those columns form the ON condition and are left out of UPDATE SET, while every
    * column goes into the INSERT list. Example, with identifiers shown unquoted: columns [id,name]
    * and keys [0] give ON (A.id=B.id) WHEN MATCHED THEN UPDATE SET A.name=B.name WHEN NOT MATCHED
    * THEN INSERT (id,name) VALUES (B.id,B.name);
    */
   @Override
   public String buildMergeStatement(String target, String source, List<String> columns, int[] keys) throws Exception {
      StringBuilder on = new StringBuilder();
      StringBuilder updateSet = new StringBuilder();
      StringBuilder insertFields = new StringBuilder();
      StringBuilder insertSet = new StringBuilder();

      for(int i = 0; i < columns.size(); ++i) {
         String col = columns.get(i);
         boolean isKey = false;
         if (insertFields.length() > 0) {
            insertFields.append(",");
         }

         insertFields.append(this.quoteIdentifier(col));

         for(int j = 0; j < keys.length; ++j) {
            if (keys[j] == i) {
               isKey = true;
               if (on.length() > 0) {
                  on.append(" AND ");
               }

               on.append("A.").append(this.quoteIdentifier(col)).append("=B.").append(this.quoteIdentifier(col));
            }
         }

         if (!isKey) {
            if (updateSet.length() > 0) {
               updateSet.append(",");
            }

            updateSet.append("A.").append(this.quoteIdentifier(col)).append("=B.").append(this.quoteIdentifier(col));
         }

         if (insertSet.length() > 0) {
            insertSet.append(",");
         }

         insertSet.append("B.").append(this.quoteIdentifier(col));
      }

      // When every column is a key, updateSet stays empty and the WHEN MATCHED clause is left out.
      return "MERGE INTO " + target + " AS A USING " + source + " AS B ON (" + on.toString() + ")" + (updateSet.length() > 0 ? " WHEN MATCHED THEN UPDATE SET " + updateSet.toString() : "") + " WHEN NOT MATCHED THEN INSERT (" + insertFields.toString() + ") VALUES (" + insertSet.toString() + ");";
   }
}
