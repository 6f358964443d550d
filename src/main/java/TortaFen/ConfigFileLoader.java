package TortaFen;

import java.util.Hashtable;

/**
 * Base of the loaders that read a configuration file from a path.
 */
abstract class ConfigFileLoader {
   /**
    * The map is static, so it is shared across all loaders, and entries are never removed.
    */
   private static final Hashtable<String, FileLock> locks = new Hashtable<>();
   protected String path;

   public ConfigFileLoader(String path, LoaderOptions opt) {
      this.path = path;
   }

   /**
    * One lock per path, shared by every loader of that file.
    */
   protected FileLock getLock() {
      // Hashtable's computeIfAbsent is synchronized, so concurrent loaders of one path get the
      // same lock.
      return locks.computeIfAbsent(this.path, p -> new FileLock());
   }
}
