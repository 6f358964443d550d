package TortaFen;

import java.util.Hashtable;

/**
 * Parses a connection string of "name=value" pairs separated by ';'. Names keep their case and
 * spaces and values are not trimmed. A value in single or double quotes may hold ';', and a doubled
 * quote inside stands for one. Blank segments are skipped; a repeated name keeps the last value.
 */
public class PropertyParser {
   public static Hashtable<String, String> parse(String s) {
      Hashtable<String, String> result = new Hashtable<>();
      // A null string parses as no pairs.
      int n = s == null ? 0 : s.length();
      int i = 0;
      while (i < n) {
         StringBuilder key = new StringBuilder();
         StringBuilder value = new StringBuilder();
         // The key runs up to '=' or ';'. A segment with no '=' keeps its key with an empty value.
         while (i < n && s.charAt(i) != '=' && s.charAt(i) != ';') {
            key.append(s.charAt(i++));
         }
         if (i < n && s.charAt(i) == '=') {
            // Start is the first character after '='. An unquoted value is read again from here,
            // so its leading spaces are kept.
            int start = ++i;
            while (i < n && s.charAt(i) == ' ') {
               i++;
            }
            // This is 0 when '=' ends the string, which leaves the value empty.
            char quote = i < n ? s.charAt(i) : 0;
            if (quote == '\'' || quote == '"') {
               for (i++; i < n; i++) {
                  // A doubled quote stands for one literal quote: the first is stepped over and
                  // the second is appended, so 'it''s' gives it's. An unclosed quote takes the
                  // rest of the string.
                  if (s.charAt(i) == quote && (++i >= n || s.charAt(i) != quote)) {
                     break;
                  }
                  value.append(s.charAt(i));
               }
               // Text between the closing quote and the next ';' is dropped.
               while (i < n && s.charAt(i) != ';') {
                  i++;
               }
            } else {
               for (i = start; i < n && s.charAt(i) != ';'; i++) {
                  value.append(s.charAt(i));
               }
            }
         }
         // Steps over the ';', or past the end when the string ends here.
         i++;
         // The key is stored untrimmed, but a blank key drops the whole pair.
         if (key.toString().trim().length() > 0) {
            result.put(key.toString(), value.toString());
         }
      }
      return result;
   }
}
