package TortaFen;

/**
 * Static helpers for settings, names, text and files. Members are grouped by the area that calls them.
 */
public class SettingsUtil {
   public static boolean isNullOrEmpty(String s) {
      return s == null || s.length() == 0;
   }

   /** Null-safe, case-insensitive name comparison. */
   public static boolean equalsIgnoreCase(String a, String b) {
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   /** Splits on a literal separator, keeping empty parts; null gives no parts. */
   public static String[] split(String s, String separator) {
      return s == null ? new String[0] : s.split(java.util.regex.Pattern.quote(separator), -1);
   }

   /** "true" in any case is true; null or empty gives the default. */
   public static boolean toBoolean(String s, boolean defaultValue) {
      return isNullOrEmpty(s) ? defaultValue : s.trim().equalsIgnoreCase("true");
   }

   public static int parseInt(String s, int defaultValue) {
      try {
         return Integer.parseInt(s.trim());
      } catch (RuntimeException e) {
         return defaultValue;
      }
   }

   public static String defaultIfEmpty(String s, String defaultValue) {
      return isNullOrEmpty(s) ? defaultValue : s;
   }

   public static String base64Encode(String s) {
      return java.util.Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
   }

   /** The message of an exception, or its class name when it has none. */
   public static String getErrorMessage(Exception e) {
      return e.getMessage() == null ? e.getClass().getName() : e.getMessage();
   }

   /** Encodes a URL query value; a space becomes %20. */
   public static String urlEncode(String s) {
      return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
   }

   /** The name of a URL parameter for a column: its name in lower case. */
   public static String toParamName(String column) {
      return column.toLowerCase();
   }

   /** Copies every value of one settings item into another; existing names are kept unless overwrite is set. */
   public static void copySettings(ConnectorSettings from, ConnectorSettings to, boolean overwrite) {
      for (String name : from.values.keySet()) {
         if (overwrite || !to.values.containsKey(name)) {
            to.values.put(name, new java.util.Vector<>(from.values.get(name)));
         }
      }
   }

   /** Strips the quotes of a name: [name], "name" or `name`. */
   public static String unquoteName(String name) {
      if (name != null && name.length() > 1 && "[\"`".indexOf(name.charAt(0)) >= 0) {
         return name.substring(1, name.length() - 1);
      }
      return name;
   }
}
