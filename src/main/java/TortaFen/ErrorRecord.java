package TortaFen;

/**
 * One error: a numeric code, its source and the message.
 */
public class ErrorRecord {
   private final int code;
   private final ErrorSource source;
   private final String message;

   public ErrorRecord(int code, ErrorSource source, String message) {
      this.code = code;
      this.source = source;
      this.message = message;
   }

   /**
    * The source is read from the high half of the code: 4 HTTP, 5 DATA_SOURCE, 6 SQL, else CORE.
    */
   public ErrorRecord(int code, String message) {
      // The source is derived here, whereas the three-argument constructor takes it as given.
      this(code, sourceOf(code), message);
   }

   static ErrorSource sourceOf(int code) {
      // For example, 0x40001 shifted right by 16 gives 4, which is HTTP. Negative codes shift to a
      // negative number and fall to CORE.
      switch (code >> 16) {
         case 4:
            return ErrorSource.HTTP;
         case 5:
            return ErrorSource.DATA_SOURCE;
         case 6:
            return ErrorSource.SQL;
         default:
            return ErrorSource.CORE;
      }
   }

   public int getCode() {
      return this.code;
   }

   public ErrorSource getSource() {
      return this.source;
   }

   public String getMessage() {
      return this.message;
   }
}
