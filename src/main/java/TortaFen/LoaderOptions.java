package TortaFen;

/**
 * Options for a configuration file loader.
 */
class LoaderOptions {
   /**
    * Holds no settings, so every instance gives the same default options.
    */
   public LoaderOptions() {
   }
}
