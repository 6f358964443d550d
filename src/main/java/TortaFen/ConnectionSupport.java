package TortaFen;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Helpers the driver uses while opening a connection.
 */
public class ConnectionSupport {
   /** The connection string as given; null becomes empty. */
   public static String resolveConnectionString(String connectionString) {
      return connectionString == null ? "" : connectionString;
   }

   /** The connection implements ConnectionWrapper itself. */
   public static Object getWrapper(Connection conn) {
      // The same object is returned; callers cast it to ConnectionWrapper.
      return conn;
   }

   /** SQLExceptions pass through; anything else is wrapped. */
   public static SQLException toSQLException(Exception e) {
      // The cause is kept, so the original stack trace stays reachable; its message may be null.
      return e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
   }
}
