package TortaFen;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The property definitions of the product's drivers. Index 0 of aliases is the generic "jdbc"
 * product; no other alias is registered.
 */
public class DriverRegistry {
   /**
    * This array is public and mutable, so changing entry 0 changes which product
    * getPropertyDefinitions answers.
    */
   public static String[] aliases = { "jdbc" };

   /**
    * A fresh cursor over the definitions of a product, or null when there are none. The "jdbc"
    * rows are the driver's own property list with its defaults.
    */
   static PropertyCursor getPropertyDefinitions(String product) throws SQLException {
      // Only an exact, case-sensitive "jdbc" matches; a null product also returns null.
      if (!aliases[0].equals(product)) {
         return null;
      }
      List<String[]> rows = new ArrayList<>();
      for (DriverPropertyInfo p : new HighriseDriver().getPropertyInfo("jdbc:highrise:", new Properties())) {
         // Columns: name, two empty fields, default, choices joined with commas (or ""),
         // description, and "true" or "false" for required.
         rows.add(new String[] { p.name, "", "", p.value, p.choices == null ? "" : String.join(",", p.choices),
               p.description, String.valueOf(p.required) });
      }
      return new PropertyCursor(rows);
   }
}
