package TortaFen;

/**
 * Unchecked error with a numeric code, thrown by the packet, crypto and stream code.
 */
public class ErrorCodeException extends RuntimeException {
   /**
    * Unchecked, so methods that throw it need no throws clause.
    */
   private final int code;

   public ErrorCodeException(int code, String message) {
      super(message);
      this.code = code;
   }

   public int getCode() {
      return this.code;
   }
}
