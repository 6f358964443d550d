/*
 * Recursive-descent JSON parser over a string. input resets pos, and readValue chooses the kind of
 * value from the next character. skipSpace, peek, next, expect, close and more move pos forward,
 * and every error reports the offset where it happened. The whole text is always parsed and
 * checked, but the value is kept in root only when buildDom is on.
 */
package TortaFen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON document read from text. With BuildDom on, the value becomes a tree of maps, lists,
 * strings, BigDecimals, Booleans and nulls. Options are "Name=Value" settings, set before input.
 */
class JsonDocument {
   private final Hashtable<String, String> options = new Hashtable<>();
   private boolean buildDom;
   private Object root;
   private String text;
   private int pos;

   public JsonDocument(Object owner) {
   }

   public void reset() {
      this.options.clear();
      this.buildDom = false;
      this.root = null;
   }

   public void setBuildDom(boolean buildDom) {
      this.buildDom = buildDom;
   }

   public void config(String setting) {
      // The setting is split at the first '=', so "A=b=c" stores A as "b=c"; a setting without '='
      // gets index -1 and substring throws.
      int eq = setting.indexOf('=');
      this.options.put(setting.substring(0, eq), setting.substring(eq + 1));
   }

   /** Parses the text at once; malformed JSON throws IllegalArgumentException. */
   public void input(String json) {
      this.text = json;
      this.pos = 0;
      Object value = this.readValue();
      this.skipSpace();
      // Anything other than blanks after the first value is rejected, so "1 2" fails at offset 2.
      if (this.pos < json.length()) {
         throw this.error("end of input");
      }

      this.root = this.buildDom ? value : null;
      // The text is released once it is parsed; pos keeps the final offset.
      this.text = null;
   }

   private Object readValue() {
      this.skipSpace();
      char c = this.peek();
      if (c == '{') {
         // LinkedHashMap keeps member order; a repeated name keeps its first position but takes
         // the last value.
         Map<String, Object> map = new LinkedHashMap<>();
         this.pos++;
         if (!this.close('}')) {
            do {
               this.skipSpace();
               String name = this.readString();
               this.expect(':');
               map.put(name, this.readValue());
            } while (this.more('}'));
         }

         return map;
      } else if (c == '[') {
         List<Object> list = new ArrayList<>();
         this.pos++;
         if (!this.close(']')) {
            do {
               list.add(this.readValue());
            } while (this.more(']'));
         }

         return list;
      } else if (c == '"') {
         return this.readString();
      }

      // Keywords match by prefix only, so in "nullx" the null is read and the x then fails as
      // trailing input or a missing separator.
      for (String word : new String[] {"true", "false", "null"}) {
         if (this.text.startsWith(word, this.pos)) {
            this.pos += word.length();
            return word.equals("null") ? null : Boolean.valueOf(word);
         }
      }

      int start = this.pos;
      // Collects the longest run of number characters, then checks it against the JSON grammar.
      // "-0.5e+3" passes, but "01" and "1." fail, and so does an empty run such as an unexpected
      // '}', reported as "a value".
      while (this.pos < this.text.length() && "+-.0123456789eE".indexOf(this.text.charAt(this.pos)) >= 0) {
         this.pos++;
      }

      String number = this.text.substring(start, this.pos);
      if (!number.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
         throw this.error("a value");
      }

      // BigDecimal keeps the digits exactly, with no rounding through double.
      return new BigDecimal(number);
   }

   private String readString() {
      this.expect('"');
      StringBuilder sb = new StringBuilder();
      for (char c = this.next(); c != '"'; c = this.next()) {
         // Raw control characters below a space must be escaped inside strings.
         if (c < ' ') {
            throw this.error("a character");
         } else if (c == '\\') {
            c = this.next();
            int i = "\"\\/bfnrt".indexOf(c);
            if (c == 'u') {
               int u = 0;
               for (int k = 0; k < 4; k++) {
                  int d = Character.digit(this.next(), 16);
                  if (d < 0) {
                     throw this.error("a hex digit");
                  }

                  u = u * 16 + d;
               }

               c = (char) u;
            } else if (i < 0) {
               throw this.error("an escape");
            } else {
               // The escape letter's index picks the matching character in the second string: 'n'
               // is at index 5 and gives a newline.
               c = "\"\\/\b\f\n\r\t".charAt(i);
            }
         }

         sb.append(c);
      }

      return sb.toString();
   }

   /** Skips blanks and takes the closing bracket if it comes next. */
   private boolean close(char bracket) {
      this.skipSpace();
      // This handles the empty {} and [] before the member loop begins.
      if (this.peek() == bracket) {
         this.pos++;
         return true;
      }

      return false;
   }

   /** After a member: true on a comma, false on the closing bracket. */
   private boolean more(char bracket) {
      this.skipSpace();
      char c = this.next();
      if (c != ',' && c != bracket) {
         throw this.error("',' or '" + bracket + "'");
      }

      // After a comma another member is required, so "[1,]" fails in readValue as "a value".
      return c == ',';
   }

   private void expect(char c) {
      this.skipSpace();
      if (this.peek() != c) {
         throw this.error("'" + c + "'");
      }

      this.pos++;
   }

   private void skipSpace() {
      while (this.pos < this.text.length() && " \t\r\n".indexOf(this.text.charAt(this.pos)) >= 0) {
         this.pos++;
      }
   }

   private char peek() {
      // At the end of input peek returns '\0', which matches no token, so the caller fails with
      // its own expectation instead of an index error.
      return this.pos < this.text.length() ? this.text.charAt(this.pos) : '\0';
   }

   private char next() {
      if (this.pos >= this.text.length()) {
         // An unterminated string or escape ends here as "more input".
         throw this.error("more input");
      }

      return this.text.charAt(this.pos++);
   }

   /**
    * When called after next(), pos is one past the character that did not match.
    */
   private IllegalArgumentException error(String expected) {
      return new IllegalArgumentException("Malformed JSON at " + this.pos + ": expected " + expected);
   }
}
