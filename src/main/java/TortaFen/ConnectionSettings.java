package TortaFen;

import java.util.Hashtable;
import java.util.Map;

/**
 * The settings of one connection: property values under the driver's normalised keys.
 */
public class ConnectionSettings {
   private final Hashtable<String, Object> properties = new Hashtable<>();

   public ConnectionSettings(Map<String, Object> props) {
      // Keys must already be normalised, because getProperty normalises only the name it looks up.
      // Hashtable rejects null keys and values.
      this.properties.putAll(props);
   }

   /**
    * Names are normalised as the driver does: spaces removed, lower case, and underscores removed
    * unless the name starts with "_persist_".
    */
   public static String normalize(String name) {
      String key = name.replace(" ", "").toLowerCase();
      // For example, "Auth Scheme" and "Auth_Scheme" both become "authscheme", while
      // "_PERSIST_A_B" becomes "_persist_a_b".
      return key.startsWith("_persist_") ? key : key.replace("_", "");
   }

   public String getProperty(String name) {
      Object value = this.properties.get(normalize(name));
      return value == null ? null : value.toString();
   }
}
