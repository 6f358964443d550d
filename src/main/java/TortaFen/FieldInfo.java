package TortaFen;

import java.sql.Types;
import java.util.Map;

/**
 * One column of a table, as the table script describes it: an attr or input element whose XML
 * attributes are its properties, plus "INFO:Type" giving the element name.
 */
public class FieldInfo {
   private final String name;
   private final Map<String, String> properties;

   /** The property names must be lower case. */
   public FieldInfo(String name, Map<String, String> properties) {
      this.name = name;
      this.properties = properties;
   }

   public String getName() {
      return this.name;
   }

   /** A property by name, in any case, such as "other:Name"; null when absent. */
   public String getProperty(String name) {
      // Matches only because keys are stored lower case; a mixed-case key is never found.
      return this.properties.get(name.toLowerCase());
   }

   /** Key columns are the ones the API can look up. */
   public boolean isSearchable() {
      // A missing property counts as false.
      return SettingsUtil.toBoolean(this.getProperty("key"), false);
   }

   public boolean isReadOnly() {
      return SettingsUtil.toBoolean(this.getProperty("readonly"), false);
   }

   /** The java.sql.Types code of the column's xs:type. */
   public int getType() {
      // Missing or empty means string; the switch is case-sensitive, so "Integer" or any unknown
      // name maps to VARCHAR.
      String type = SettingsUtil.defaultIfEmpty(this.getProperty("xs:type"), "string");
      switch (type) {
         case "integer": return Types.INTEGER;
         case "long": return Types.BIGINT;
         case "boolean": return Types.BOOLEAN;
         case "date": return Types.DATE;
         case "datetime": return Types.TIMESTAMP;
         default: return Types.VARCHAR;
      }
   }
}
