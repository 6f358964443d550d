package TortaFen;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the product's JDBC drivers: the first instance of each driver class registers itself
 * with DriverManager, and connection property names are checked against the accepted set.
 */
public abstract class BaseDriver {
   private static final HashSet<Class<?>> registered = new HashSet<>();

   protected BaseDriver() throws SQLException {
      // Locking on the set means two threads building the same driver class register it only once.
      synchronized (registered) {
         if (registered.add(this.getClass())) {
            // Subclasses must also implement java.sql.Driver, or this cast throws.
            DriverManager.registerDriver((Driver) this);
         }
      }
   }

   /** Refuses a normalised property name that is not in the accepted set. */
   protected void validatePropertyName(HashSet<String> names, String key) throws SQLException {
      if (!names.contains(key)) {
         throw new SQLException("Unknown connection property: " + key);
      }
   }
}
