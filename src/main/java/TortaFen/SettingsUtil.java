package TortaFen;

/**
 * Static helpers for settings, names, text and files. Members are grouped by the area that calls them.
 */
public class SettingsUtil {
   public static boolean isNullOrEmpty(String s) {
      // A string of spaces counts as not empty.
      return s == null || s.length() == 0;
   }

   /** Null-safe, case-insensitive name comparison. */
   public static boolean equalsIgnoreCase(String a, String b) {
      // Two nulls are equal, but null and "" are not.
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   /** Escapes the XML special characters; null stays null. */
   public static String escape(String s) {
      if (s == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   /** A Java system property, or the default when it is not set. */
   public static String getSystemProperty(String name, String dflt) {
      return System.getProperty(name, dflt);
   }

   public static byte[] toUtf8Bytes(String s) {
      return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
   }

   /** The exception's message, or its class name when it has none. */
   public static String getErrorMessage(Exception e) {
      // The class name is the fully qualified one.
      return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
   }

   /**
    * Renames a file to a free backup name with a time stamp inserted before the last dot, so that
    * "app.log" becomes e.g. "app_20250101-120000-123.log".
    */
   public static void renameToBackup(String path) throws java.io.IOException {
      java.io.File file = new java.io.File(path).getAbsoluteFile();
      String name = file.getName();
      // A name without a dot gets the stamp at its end.
      int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
      String stamp = new java.text.SimpleDateFormat("_yyyyMMdd-HHmmss-SSS").format(new java.util.Date());
      java.io.File backup = new java.io.File(file.getParentFile(), name.substring(0, dot) + stamp + name.substring(dot));
      // Appends -1, -2 and so on until the name is free.
      for (int i = 1; backup.exists(); i++) {
         backup = new java.io.File(file.getParentFile(), name.substring(0, dot) + stamp + "-" + i + name.substring(dot));
      }
      // Files.move without options fails if the target already exists.
      java.nio.file.Files.move(file.toPath(), backup.toPath());
   }

   /** The folder of the path, made absolute. */
   public static String getDirectory(String path) {
      // Null when the path has no parent.
      return new java.io.File(path).getAbsoluteFile().getParent();
   }

   public static String getFileName(String path) {
      return new java.io.File(path).getName();
   }

   /** The regular files in dir whose names match the wildcard pattern. */
   public static java.io.File[] findFiles(String dir, String pattern) {
      // listFiles returns null when dir is not a readable directory.
      return new java.io.File(dir).listFiles(new WildcardFilter(pattern));
   }

   /** Deletes the file if it exists; true when it is gone. */
   public static boolean deleteFile(String path) {
      java.io.File file = new java.io.File(path);
      // delete returns false for an absent file, which still counts as gone.
      return file.delete() || !file.exists();
   }

   public static boolean exists(java.io.File file) {
      return file.exists();
   }

   public static boolean fileExists(String path) {
      return new java.io.File(path).exists();
   }

   /**
    * Takes the lock on path by creating path + ".lock". Returns the owner id (a new one when owner
    * is null), or "" when the lock file already exists.
    */
   public static String tryLock(String owner, String path) throws java.io.IOException {
      // createNewFile checks and creates in one step, so only one caller gets the lock. Nothing
      // here removes the lock file.
      if (!new java.io.File(path + ".lock").createNewFile()) {
         return "";
      }
      return owner != null ? owner : java.util.UUID.randomUUID().toString();
   }

   /** Modification time in milliseconds, 0 when the file is absent. */
   public static long lastModified(String path) {
      return new java.io.File(path).lastModified();
   }

   /** Waits on monitor for up to ms milliseconds; an interrupt ends the wait early. */
   public static void sleep(Object monitor, int ms, boolean swallowInterrupt) throws InterruptedException {
      synchronized (monitor) {
         try {
            // A wait of 0 ms waits until notified with no time limit, and a negative value throws
            // IllegalArgumentException. A notify on monitor also ends the wait.
            monitor.wait(ms);
         } catch (InterruptedException e) {
            // When the interrupt is swallowed, the thread's interrupted status stays cleared.
            if (!swallowInterrupt) {
               throw e;
            }
         }
      }
   }
   /** Splits on a literal separator, keeping empty parts; null gives no parts. */
   public static String[] split(String s, String separator) {
      // Quoting makes every separator character literal, and limit -1 keeps trailing empty parts.
      // "a;;b;" gives "a", "", "b", "", and "" gives one empty part.
      return s == null ? new String[0] : s.split(java.util.regex.Pattern.quote(separator), -1);
   }

   /** "true" in any case is true; null or empty gives the default. */
   public static boolean toBoolean(String s, boolean defaultValue) {
      // The text is trimmed, so " TRUE " is true; any other non-empty text is false.
      return isNullOrEmpty(s) ? defaultValue : s.trim().equalsIgnoreCase("true");
   }

   public static int parseInt(String s, int defaultValue) {
      try {
         // A null string throws NullPointerException, which is caught here like a bad number and
         // gives the default.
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

   /** Encodes a URL query value; a space becomes %20. */
   public static String urlEncode(String s) {
      // URLEncoder writes a space as '+' and a literal plus as %2B, so this replace touches spaces
      // only.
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
            // Each vector is copied so later edits on one item leave the other alone; the elements
            // are shared.
            to.values.put(name, new java.util.Vector<>(from.values.get(name)));
         }
      }
   }

   /** Strips the quotes of a name: [name], "name" or `name`. */
   public static String unquoteName(String name) {
      // Only the first character is checked, and the last is removed whatever it is, so "[a]"
      // gives "a".
      if (name != null && name.length() > 1 && "[\"`".indexOf(name.charAt(0)) >= 0) {
         return name.substring(1, name.length() - 1);
      }
      return name;
   }
}
