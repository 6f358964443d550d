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

   public static byte[] toUtf8Bytes(String s) {
      return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
   }
}
