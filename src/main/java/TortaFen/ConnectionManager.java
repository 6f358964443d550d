package TortaFen;

import java.util.Hashtable;

/**
 * Holds connection settings per connection string. Settings are kept for reuse only when the
 * connection asks for pooling (UseConnectionPooling=true).
 */
public class ConnectionManager {
   private static final ConnectionManager instance = new ConnectionManager();
   private final Hashtable<String, ConnectionSettings> settings = new Hashtable<>();

   public static ConnectionManager getInstance() {
      return instance;
   }

   /** The settings stored for a connection string, or null. */
   public ConnectionSettings find(String connectionString) {
      // Hashtable.get is synchronized itself, so this needs no method lock.
      return this.settings.get(connectionString);
   }

   public synchronized ConnectionSettings getSettings(String product, String connectionString, Hashtable<String, Object> props,
         Hashtable<String, Object> persisted) {
      // An entry that is already stored wins, and the props of later calls are ignored.
      ConnectionSettings s = this.settings.get(connectionString);
      if (s == null) {
         s = new ConnectionSettings(props);
         // props must use the normalised key. A missing value becomes the string "null", so the
         // connection is not pooled and each call builds new settings.
         if (SettingsUtil.equalsIgnoreCase("true", String.valueOf(props.get("useconnectionpooling")))) {
            this.settings.put(connectionString, s);
         }
      }
      return s;
   }
}
