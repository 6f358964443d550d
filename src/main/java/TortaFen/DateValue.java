package TortaFen;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

/**
 * A date and time read from SQL text.
 */
public class DateValue {
   private final LocalDateTime value;

   private DateValue(LocalDateTime value) {
      this.value = value;
   }

   /**
    * Reads yyyy-MM-ddTHH:mm:ss with an optional trailing Z; unless strict, also yyyy-MM-dd and a
    * space for the T. Without withTime the time of day is dropped.
    */
   public static DateValue parse(String text, boolean strict, boolean withTime) throws ConnectorException {
      String s = text.trim();
      // One trailing Z is dropped and no zone is applied, so the time is read as local.
      if (s.endsWith("Z")) {
         s = s.substring(0, s.length() - 1);
      }
      if (!strict) {
         // Exactly 10 characters are taken as a plain yyyy-MM-dd and get midnight. Otherwise every
         // space becomes a T, so "yyyy-MM-dd HH:mm:ss" parses. Strict mode needs the T form.
         s = s.length() == 10 ? s + "T00:00:00" : s.replace(' ', 'T');
      }
      try {
         // ISO parsing also accepts fractional seconds and a missing seconds field.
         LocalDateTime value = LocalDateTime.parse(s);
         return new DateValue(withTime ? value : value.truncatedTo(ChronoUnit.DAYS));
      } catch (DateTimeParseException e) {
         // The message quotes the original text, before trimming.
         throw new ConnectorException("", "Invalid date: " + text, e);
      }
   }

   /** Formats with a date pattern such as yyyyMMddHHmmss. */
   public String format(String pattern) {
      // An invalid pattern throws IllegalArgumentException.
      return DateTimeFormatter.ofPattern(pattern).format(this.value);
   }
}
