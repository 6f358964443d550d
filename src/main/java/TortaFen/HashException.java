package TortaFen;

/**
 * Checked error of a hash implementation; it carries only a message.
 */
class HashException extends Exception {
   /**
    * No cause is kept; only the message reaches the catcher.
    */
   public HashException(String message) {
      super(message);
   }
}
