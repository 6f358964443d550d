/*
 * Unit tests for small pieces that need no connection: error records read through a
 * ConnectorException, a sieve iterator checked against BigInteger.isProbablePrime, attribute tag
 * parsing, command options, a case-insensitive multimap, LIKE pattern classification, the built-in
 * Highrise schema, task filters and cached file results. Each test builds its objects directly and
 * checks the results of their accessors.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class StandalonePiecesTest {

   @Test
   void errorRecordsAnswerThroughTheException() throws Exception {
      // The record carries code 262146, source HTTP, status 404 and a message whose {0}
      // placeholder is filled with "Tags".
      ConnectorException e = ErrorFactory.create(262146, ErrorSource.HTTP, 404, "No table {0}", new Object[]{"Tags"});
      assertTrue(e instanceof SQLException);
      assertTrue(e.containsErrorCode(262146));
      assertFalse(e.containsErrorCode(2));
      assertEquals(262146, e.getErrorCodeFromSource("HTTP"));
      // A source with no matching record gives -1 rather than an exception.
      assertEquals(-1, e.getErrorCodeFromSource("SQL"));
      assertTrue(e.containsErrorSource("HTTP"));
      assertFalse(e.containsErrorSource("CORE"));
      // The HTTP status is exposed as the string property "HttpStatus".
      assertEquals("404", e.findErrorProperty("HttpStatus"));
      assertNull(e.findErrorProperty("Other"));
      assertEquals("No table Tags", e.formatErrorRecords());
      List<ErrorRecord> seen = new ArrayList<>();
      // The cast fixes the lambda's target type as a Consumer of records.
      e.visit((java.util.function.Consumer<ErrorRecord>) seen::add);
      assertEquals(1, seen.size());
      assertEquals(ErrorSource.HTTP, seen.get(0).getSource());
      // source names match exactly, case included
      assertThrows(IllegalArgumentException.class, () -> e.containsErrorSource("http"));
   }

   /**
    * Drains the iterator until it returns null, then checks that a further call still returns
    * null, so an exhausted iterator stays exhausted.
    */
   private static List<BigInteger> sieve(long start, long end, long step) throws ParameterException {
      SieveIterator it = new SieveIterator(BigInteger.valueOf(start), BigInteger.valueOf(end), BigInteger.valueOf(step));
      List<BigInteger> out = new ArrayList<>();
      for (BigInteger v = it.next(); v != null; v = it.next()) {
         out.add(v);
      }
      assertNull(it.next());
      return out;
   }

   /**
    * Reference list: each value from `from` to `to` by `step` that isProbablePrime(50) accepts.
    */
   private static List<BigInteger> primes(long from, long to, long step) {
      List<BigInteger> out = new ArrayList<>();
      for (long v = from; v <= to; v += step) {
         if (BigInteger.valueOf(v).isProbablePrime(50)) {
            out.add(BigInteger.valueOf(v));
         }
      }
      return out;
   }

   @Test
   void sieveYieldsOnlyValuesNoSmallPrimeDivides() throws Exception {
      List<BigInteger> expected = primes(3, 99, 2);
      expected.add(0, BigInteger.ONE);
      // Odd values from 1 up to 100 end at 99; 1 is yielded because no prime divides it, hence it
      // is prepended to the expected primes.
      assertEquals(expected, sieve(1, 100, 2));
      // no struck-out value at the end of any window, across several windows
      List<BigInteger> many = primes(3, 200001, 2);
      many.add(0, BigInteger.ONE);
      assertEquals(many, sieve(1, 200001, 2));
      // A zero step is rejected with ParameterException.
      assertThrows(ParameterException.class, () -> sieve(1, 100, 0));
      // a step that a sieving prime divides
      assertEquals(primes(5, 100, 6), sieve(5, 100, 6));
      // From 3 by 6 every value is a multiple of 3, and only 3 itself survives because it is the
      // sieving prime, not a multiple of it.
      assertEquals(List.of(BigInteger.valueOf(3)), sieve(3, 99, 6));
      // a range of more slots than an int holds
      SieveIterator wide = new SieveIterator(BigInteger.ONE, BigInteger.ONE.shiftLeft(32), BigInteger.TWO);
      assertEquals(List.of(BigInteger.ONE, BigInteger.valueOf(3)), List.of(wide.next(), wide.next()));
   }

   @Test
   void attributeTagParsesAndPrints() {
      AttributeTag tag = new AttributeTag();
      // A name followed by quoted attributes parses, and toString wraps the whole tag in square
      // brackets.
      assertTrue(tag.parse("img src=\"a.png\" alt=\"x\""));
      assertEquals("[img src=\"a.png\" alt=\"x\"]", tag.toString());
      // Each of these fails: an unquoted value, an empty quoted value and an attribute without a
      // name.
      assertFalse(new AttributeTag().parse("b c=d"));
      assertFalse(new AttributeTag().parse("b c=\"\""));
      assertFalse(new AttributeTag().parse("b =\"v\""));
   }

   @Test
   void commandOptionNamesRankAndArgument() {
      // The two-argument form sets a rank and an argument; the name comes from the first argument.
      CommandOption o = new CommandOption("v", "Verbose");
      assertEquals("v", o.getName());
      assertTrue(o.hasRank());
      assertTrue(o.hasArgument());
      // With a null first argument the name is taken from the second, and rank 0 means no rank.
      CommandOption n = new CommandOption(null, "verbose", 0, "Verbose");
      assertEquals("verbose", n.getName());
      assertFalse(n.hasRank());
      // An empty argument counts as having none.
      n.setArgument("");
      assertFalse(n.hasArgument());
   }

   @Test
   void multiMapKeepsAllValuesPerLowerCasedKey() {
      // Keys are stored lower-cased, and values under the same key are kept in insertion order.
      CaseInsensitiveMultiMap m = new CaseInsensitiveMultiMap();
      m.put("Accept", "text/xml");
      m.put("ACCEPT", "text/html");
      m.put("Host", "h");
      assertEquals(List.of("text/xml", "text/html"), m.get("accept"));
      assertEquals(new Vector<>(List.of("accept", "host")), m.getKeys());
      String s = m.toString();
      assertTrue(s.contains("accept: text/xml\r\naccept: text/html\r\n"));
      assertTrue(s.contains("host: h\r\n"));
      // 46 = "accept: text/xml\r\n" (18) + "accept: text/html\r\n" (19) + "host: h\r\n" (9).
      assertEquals(46, s.length());
      m.clear();
      assertEquals("", m.toString());
      // After clear a lookup gives null, not an empty list.
      assertNull(m.get("host"));
   }

   private static void like(String condition, String escape, int type, String pattern) {
      LikePattern p = LikePattern.create(condition, escape, true);
      assertEquals(type, p.patternType, condition);
      assertEquals(pattern, p.pattern, condition);
   }

   @Test
   void likePatternsFallIntoTheirSixKinds() {
      // Kinds seen here: 0 matches all, 1 exact, 2 trailing % (prefix), 3 leading % (suffix), 4 %
      // at both ends (contains), 5 anything else, with the pattern kept whole. Runs of % collapse,
      // as "%%abc%%" gives "abc".
      like("%", null, 0, null);
      like("abc", null, 1, "abc");
      like("abc%", null, 2, "abc");
      like("%abc", null, 3, "abc");
      like("%%abc%%", null, 4, "abc");
      like("a%c", null, 5, "a%c");
      // An underscore does not change the kind: underscore patterns stay exact, type 1.
      like("a_c", null, 1, "a_c");
      like("_", null, 1, "_");
      like("_abc_", null, 1, "_abc_");
      // An empty condition is classified like "%".
      like("", null, 0, null);
      // the escape keeps a wildcard literal
      like("a\\%", "\\", 1, "a\\%");
      like("100\\%%", "\\", 2, "100\\%");
      like("a\\_b%", "\\", 2, "a\\_b");
      like("%a!%b%", "!", 4, "a!%b");
      // With no escape given, the backslash is plain text and the trailing % is a wildcard.
      like("a\\%", null, 2, "a\\");
      // With false as the third argument, "%%x" is kept as an exact pattern with its % signs
      // intact.
      assertEquals("%%x", LikePattern.create("%%x", null, false).pattern);
      assertEquals(1, LikePattern.create("%%x", null, false).patternType);
   }

   @Test
   void highriseSchemaHoldsTablesAndScripts() throws Exception {
      // Every table's third field plus ".rsd" names a script; lookups also succeed with mixed-case
      // names such as "account.RSD".
      ConnectorSchema s = ConnectorSchema.getHighrise();
      assertEquals(19, s.getTables().size());
      for (String[] t : s.getTables()) {
         assertTrue(s.hasScript(t[2] + ".rsd"), t[2]);
      }
      assertTrue(s.getScript("account.RSD").startsWith("<rsb:script"));
      assertEquals("true", TableMetadata.getFieldSet(null, "Notes").getField("Body").getProperty("other:isInsertable"));
      assertTrue(List.of(s.getScriptNames()).contains("SYS_EXTENSIONCOLUMNS.RSD"));
      // An empty name yields null.
      assertNull(s.getScript(""));
      assertTrue(ConnectorSchema.hasSchema("highrise"));
      // An unknown name gives an empty schema rather than null, while hasSchema stays false.
      ConnectorSchema none = ConnectorSchema.getSchema("Nope");
      assertFalse(ConnectorSchema.hasSchema("Nope"));
      assertTrue(none.getTables().isEmpty());
      assertEquals(0, none.getScriptNames().length);
      assertFalse(none.hasScript("ACCOUNT.RSD"));
   }

   @Test
   void taskFiltersReportPendingWorkWhileUnfinished() {
      // The flag sits in an array so the lambdas can read its later value.
      boolean[] done = {false};
      ConsumerTaskFilter c = new ConsumerTaskFilter(new TaskService());
      ProducerTaskFilter p = new ProducerTaskFilter(new TaskService());
      assertFalse(c.hasPendingWork());
      assertFalse(p.hasPendingWork());
      c.setConsumer(() -> done[0]);
      p.setProducer(() -> done[0]);
      // Pending work is reported only while a callback is set and returns false.
      assertTrue(c.hasPendingWork());
      assertTrue(p.hasPendingWork());
      done[0] = true;
      assertFalse(c.hasPendingWork());
      assertFalse(p.hasPendingWork());
   }

   @Test
   void cachedResultSnapshotsItsFile() {
      // Size, kind, hidden and read-only are copied from the entry's constructor values 10, 2,
      // true and false; the DirectoryEntry below marks the result as a directory.
      CachedResult f = new CachedResult(new FileEntry(10, 2, true, false), 4);
      assertFalse(f.isDirectory());
      assertEquals(10, f.size);
      assertEquals(2, f.kind);
      assertTrue(f.hidden);
      assertFalse(f.readOnly);
      assertTrue(new CachedResult(new DirectoryEntry(0, 1, false, true), 0).isDirectory());
   }
}
