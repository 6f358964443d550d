/*
 * Unit tests for several engine pieces: the NTILE window function, caching of a parsed JSON
 * argument per query context, rejection of malformed JSON, a min/max aggregate that skips nulls,
 * and Db2 MERGE and literal output. The helpers build an NTILE call with a constant count, rows of
 * a partition letter plus an order number, a parsed SELECT statement, and the message of an
 * expected ConnectorException.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class SqlEngineTest {
   private static final String DOC = "{\"a\": [1, -2.5e1, \"x\\u0041\\n\"], \"b\": {\"c\": null, \"d\": true, \"e\": {}}, \"f\": []}";

   /**
    * The count arrives as a constant SqlValue of the given JDBC type; the two index lists match
    * the test's note that rows are partitioned by the first column and ordered by the second.
    */
   private static NtileFunction ntile(int type, Object count) {
      return new NtileFunction(new WindowExpression("NTILE", new SqlValue(type, count), List.of(0), List.of(1)), new VariableSet(), new SourcePosition());
   }

   private static List<Object[]> rows(String... keys) {
      Object[][] rows = new Object[keys.length][];
      for (int i = 0; i < keys.length; i++) {
         // "A7" becomes {"A", 7}: the first character is the partition key and the rest is parsed
         // as an integer, so "A12" would give 12.
         rows[i] = new Object[] {keys[i].substring(0, 1), Integer.valueOf(keys[i].substring(1))};
      }
      return Arrays.asList(rows);
   }

   private static SelectStatement select() throws ConnectorException {
      return (SelectStatement) ParsedCommand.parse("SELECT * FROM Tasks", null).getStatement();
   }

   private static String message(Executable call) {
      return assertThrows(ConnectorException.class, call).getMessage();
   }

   @Test
   void ntileSplitsEachPartitionIntoBuckets() throws Exception {
      NtileFunction f = ntile(Types.INTEGER, 3);
      // Validation against a statement with no parent passes, which the inner-scope test below
      // contrasts.
      f.validate("db", select(), null, null, false);
      // partition A (7 rows, given in reverse order) and B (2 rows), ordered by the second column
      List<Object> tiles = f.evaluate(rows("A7", "B2", "A6", "A5", "A4", "A3", "B1", "A2", "A1"));
      // Results come back in input order as Long values. Partition A has 7 rows in 3 buckets,
      // sizes 3, 2, 2: order values 1 to 3 get tile 1, 4 and 5 get tile 2, 6 and 7 get tile 3.
      // Partition B has 2 rows, so they get tiles 1 and 2.
      assertEquals(Arrays.asList(3L, 2L, 3L, 2L, 2L, 1L, 1L, 1L, 1L), tiles);
      // With more buckets than rows (5 for 2), each row gets its own bucket; a BIGINT count is
      // accepted as well.
      assertEquals(Arrays.asList(2L, 1L), ntile(Types.BIGINT, 5L).evaluate(rows("A2", "A1")));
   }

   @Test
   void ntileRejectsBadCountsAndInnerScope() throws Exception {
      // A zero count fails only at evaluate time, since validate is not called here.
      assertEquals("Function 'NTILE' takes only positive integer values",
         message(() -> ntile(Types.INTEGER, 0).evaluate(rows("A1"))));
      // The type decides: a VARCHAR constant is rejected even though its text is "3".
      assertEquals("Only constant integer value is allowed in the 'NTILE' argument.",
         message(() -> ntile(Types.VARCHAR, "3").evaluate(rows("A1"))));
      SelectStatement inner = select();
      // Giving the statement a parent makes it an inner scope, which validate refuses.
      inner.setParent(select());
      assertEquals("Only an outer scope or standalone expressions and sub-queries are allowed in the function 'NTILE'",
         message(() -> ntile(Types.INTEGER, 3).validate("db", inner, null, null, false)));
   }

   @Test
   void jsonArgumentIsParsedOncePerQueryContext() throws Exception {
      // Both function objects share this store, so the second one can see what the first cached.
      Hashtable<Object, Object> store = new Hashtable<>();
      QueryContext ctx = new QueryContext(new PrimaryArtifact("main"), new SecondaryArtifact("People"));
      RelationSet relations = new RelationSet();
      relations.add("People");
      Object doc = new JsonAggregateFunction(new CallInfo(DOC, store), "JSON_EXTRACT", null, null, null).evaluate(0, relations, ctx, true);
      assertEquals(JsonDocument.class, doc.getClass());
      // The cache key is built from the primary and secondary artifact names of the context.
      assertEquals(Set.of("JSONCoreFunc:QueryContextStateStoreKey:[main|People]"), store.keySet());

      // another call of the statement reuses the parsed document while the relation count stays
      JsonAggregateFunction other = new JsonAggregateFunction(new CallInfo("{bad", store), "JSON_COUNT", null, null, null);
      // The malformed text "{bad" is never parsed here: the cached document comes back because the
      // relation count is unchanged.
      assertSame(doc, other.evaluate(0, relations, ctx, true));
      // With 1 as the first argument the call returns its text as given rather than the cached
      // document.
      assertEquals("{bad", other.evaluate(1, relations, ctx, true));

      // a change of count re-parses, so the malformed text is read now
      relations.add("Notes");
      // The relation count goes from 1 to 2, so the cache no longer applies and parsing "{bad"
      // throws.
      assertThrows(IllegalArgumentException.class, () -> other.evaluate(0, relations, ctx, true));
      // Empty text yields the shared EMPTY value rather than a parse failure.
      assertSame(ExpressionValue.EMPTY,
         new JsonAggregateFunction(new CallInfo("", store), "JSON_SUM", null, null, null).evaluate(0, relations, ctx, true));
   }

   @Test
   void malformedJsonFails() {
      QueryContext ctx = new QueryContext(new PrimaryArtifact("main"), null);
      // Cases: trailing comma, missing comma, unterminated string, leading zero, missing colon,
      // truncated literal, bad escape, bad hex in a unicode escape, trailing content, unquoted
      // key. Each gets a fresh store so nothing is served from a cache.
      for (String text : new String[] {"{\"a\":1,}", "[1 2]", "\"abc", "01", "{\"a\" 1}", "tru", "\"\\x\"", "\"\\u00g1\"", "[1] 2", "{a:1}"}) {
         JsonAggregateFunction f = new JsonAggregateFunction(new CallInfo(text, new Hashtable<>()), "JSON_MAX", null, null, null);
         assertThrows(IllegalArgumentException.class, () -> f.evaluate(0, new RelationSet(), ctx, true), text);
      }
   }

   @Test
   void minMaxFoldsToTheLeastAndSkipsNulls() throws Exception {
      List<SqlValue> values = Arrays.asList(new SqlValue(Types.INTEGER, null), new SqlValue(Types.INTEGER, 5),
         new SqlValue(Types.INTEGER, 2), new SqlValue(Types.INTEGER, null), new SqlValue(Types.INTEGER, 9));
      // Nulls are skipped and the least of 5, 2 and 9 is kept, giving 2.
      assertEquals(2, new MinMaxAggregate(new AggregateEngine(), null, new AggregateRowProvider()).aggregate(values).getValue());
   }

   @Test
   void db2BuildsMergeAndFormatsValues() throws Exception {
      Db2Dialect db2 = new Db2Dialect();
      assertEquals("MERGE INTO T AS A USING S AS B ON (A.\"ID\"=B.\"ID\") WHEN MATCHED THEN UPDATE SET A.\"NAME\"=B.\"NAME\",A.\"AGE\"=B.\"AGE\""
         + " WHEN NOT MATCHED THEN INSERT (\"ID\",\"NAME\",\"AGE\") VALUES (B.\"ID\",B.\"NAME\",B.\"AGE\");",
         db2.buildMergeStatement("T", "S", List.of("ID", "NAME", "AGE"), new int[] {0}));
      assertEquals("MERGE INTO T AS A USING S AS B ON (A.\"ID\"=B.\"ID\" AND A.\"NAME\"=B.\"NAME\")"
         + " WHEN NOT MATCHED THEN INSERT (\"ID\",\"NAME\") VALUES (B.\"ID\",B.\"NAME\");",
         db2.buildMergeStatement("T", "S", List.of("ID", "NAME"), new int[] {0, 1}));
      // A single quote is doubled inside the quoted literal; null prints as NULL and true as 1.
      assertEquals("'O''Brien'", db2.formatValue(new ColumnValue("O'Brien")));
      assertEquals("NULL", db2.formatValue(new ColumnValue(null)));
      assertEquals("1", db2.formatValue(new ColumnValue(true)));
   }
}
