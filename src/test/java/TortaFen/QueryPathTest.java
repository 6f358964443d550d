/*
 * Runs SQL SELECTs below the JDBC layer. run wraps connection settings and a ParsedCommand in a
 * QueryRequest, then calls PagedResultQuery.execute once per page until nextPage returns false, so
 * the rows collect in the request. Tests check column names, row values, the exact request paths
 * built from WHERE conditions on key columns, paging limits and errors, and they call UrlBuilder
 * and CriteriaRewriter directly. One HighriseStub, filled once before all tests, serves every
 * test, and tests that check requests clear its shared list first.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import highrise.HighriseStub;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SQL SELECTs run through PagedResultQuery against the Highrise stand-in.
 */
class QueryPathTest {
   /**
    * Shared by all tests; run and the other helpers read its address through getUrl.
    */
   static HighriseStub stub;

   @BeforeAll
   static void start() throws Exception {
      stub = new HighriseStub(0, "secret");
      stub.add("task_categories", Map.of("id", "1", "name", "Call", "color", "red", "account-id", "9", "elements-count", "2",
            "created-at", "2024-01-01T10:00:00Z", "updated-at", "2024-01-02T10:00:00Z"));
      stub.add("task_categories", Map.of("id", "2", "name", "Email", "color", "blue", "account-id", "9", "elements-count", "0",
            "created-at", "2024-01-03T10:00:00Z", "updated-at", "2024-01-04T10:00:00Z"));
      stub.add("tasks", Map.of("id", "7", "body", "Ring Bob", "owner-id", "3", "frame", "today"));
      stub.add("tasks", Map.of("id", "8", "body", "Mail Ann", "owner-id", "3", "frame", "later"));
      stub.add("people", Map.of("id", "1", "first-name", "Bob", "last-name", "Smith"));
      // The nested contact data is what the EmailAddressAggregate column returns as XML text.
      stub.add("people", Map.of("id", "5", "first-name", "Jo Ann", "last-name", "Lee", "contact-data",
            Map.of("email-addresses", List.of(Map.of("id", "11", "address", "jo@example.com", "location", "Work")))));
      // Thirty notes on subject 1 make paging necessary; note 99 is the only note on subject 5.
      for (int i = 1; i <= 30; i++) {
         stub.add("notes", Map.of("id", String.valueOf(i), "body", "Called Bob " + i, "author-id", "3", "subject-id", "1",
               "subject-type", "Party"));
      }
      stub.add("notes", Map.of("id", "99", "body", "On Jo Ann", "subject-id", "5", "subject-type", "Party"));
      // Only comment 61 points to note 99, so a query for that note's comments must leave out 62.
      stub.add("comments", Map.of("id", "61", "body", "Agreed", "parent-id", "99"));
      stub.add("comments", Map.of("id", "62", "body", "Later", "parent-id", "98"));
      // sorted keys, so the group's name comes before its users as in the API's replies
      stub.add("groups", new TreeMap<>(Map.of("id", "92", "name", "Sales", "users", List.of(Map.of("id", "91", "name", "Una",
            "email-address", "una@x.test"), Map.of("id", "90", "name", "Vic")))));
   }

   @AfterAll
   static void stop() {
      stub.stop();
   }

   /**
    * params bind to the ? marks in order. The do-while runs execute at least once and again while
    * nextPage reports another page, using a new PagedResultQuery each time, so paging state lives
    * in r.
    */
   static QueryRequest run(String token, String sql, Object... params) throws Exception {
      QueryRequest r = new QueryRequest(new ConnectionSettings(Map.of("url", stub.getUrl(), "authscheme", "APIToken", "apitoken", token)),
            ParsedCommand.parse(sql, Arrays.asList(params)));
      do new PagedResultQuery().execute(r); while (r.nextPage());
      return r;
   }

   static List<List<Object>> rows(String sql, Object... params) throws Exception {
      List<List<Object>> rows = new ArrayList<>();
      for (ResponseRow row : run("secret", sql, params).getRows()) {
         rows.add(row.getValues());
      }
      return rows;
   }

   static List<String> names(QueryRequest r) throws Exception {
      List<String> names = new ArrayList<>();
      for (FieldInfo c : r.getColumns()) {
         names.add(c.getName());
      }
      return names;
   }

   @Test
   void selectGivesRowsWithTheirColumns() throws Exception {
      QueryRequest all = run("secret", "SELECT * FROM TaskCategories");
      // Columns follow the order defined for the table rather than the key order of the stub's
      // map, and values stay the strings the stub sent.
      assertEquals(List.of("Id", "Name", "Color", "AccountId", "ElementsCount", "CreatedAt", "UpdatedAt"), names(all));
      assertEquals(List.of("1", "Call", "red", "9", "2", "2024-01-01T10:00:00Z", "2024-01-02T10:00:00Z"), all.getRows().get(0).getValues());
      assertEquals(List.of("2", "Email", "blue", "9", "0", "2024-01-03T10:00:00Z", "2024-01-04T10:00:00Z"), all.getRows().get(1).getValues());
      assertEquals(2, all.getRows().size());

      QueryRequest tasks = run("secret", "SELECT Id, Body, OwnerId FROM Tasks");
      assertEquals(List.of("Id", "Body", "OwnerId"), names(tasks));
      assertEquals(List.of(List.of("7", "Ring Bob", "3"), List.of("8", "Mail Ann", "3")), rows("SELECT Id, Body, OwnerId FROM Tasks"));
      // stub.requests was not cleared, so this only shows that some query asked for /tasks/all.
      assertTrue(stub.requests.contains("GET /tasks/all"));
   }

   @Test
   void whereOnKeyColumnsGoesIntoThePath() throws Exception {
      stub.requests.clear();
      QueryRequest person = run("secret", "SELECT Id, FirstName, LastName, EmailAddressAggregate FROM People WHERE Id = ?", 5);
      // Id = ? goes into the path as the record's own XML, so the stub is asked for one person
      // only.
      assertEquals("GET /people/5.xml", stub.requests.get(0));
      assertEquals(1, person.getRows().size());
      List<Object> jo = person.getRows().get(0).getValues();
      assertEquals(List.of("5", "Jo Ann", "Lee"), jo.subList(0, 3));
      // The aggregate column holds the nested data as an XML string, starting at its array
      // element.
      assertTrue(jo.get(3).toString().startsWith("<email-addresses type=\"array\"><email-address><"), jo.get(3).toString());
      assertTrue(jo.get(3).toString().contains("<address>jo@example.com</address>"));

      stub.requests.clear();
      List<List<Object>> notes = rows("SELECT Id, Body, SubjectId FROM Notes WHERE SubjectType = ? AND SubjectId = ?", "Person", 5);
      assertEquals(List.of(List.of("99", "On Jo Ann", "5")), notes);
      // SubjectType Person and SubjectId 5 form the path, and no further request follows.
      assertEquals(List.of("GET /people/5/notes"), stub.requests);
      // For comments, SubjectType names the parent collection, notes, and SubjectId the parent id.
      assertEquals(List.of(List.of("61", "Agreed")), rows("SELECT Id, Body FROM Comments WHERE SubjectType = ? AND SubjectId = ?", "notes", 99));

      stub.requests.clear();
      rows("SELECT Id FROM Notes WHERE SubjectType = 'Company' AND SubjectId = 7 AND UpdatedAt > '2024-03-04T15:06:07'");
      // UpdatedAt > value turns into a since parameter holding only the digits of the time.
      assertEquals(List.of("GET /companies/7/notes?since=20240304150607"), stub.requests);

      ConnectorException missing = assertThrows(ConnectorException.class, () -> run("secret", "SELECT * FROM Notes WHERE SubjectType = 'Person'"));
      // Leaving out SubjectId fails before any rows are read, and the message names the missing
      // field.
      assertTrue(missing.getMessage().contains("subjectid") && missing.getMessage().endsWith("required."), missing.getMessage());
   }

   @Test
   void eachGroupUserRowHoldsOnlyThatUsersValues() throws Exception {
      // Vic has no email address, so that cell is null; Arrays.asList is used because List.of
      // rejects null.
      assertEquals(List.of(Arrays.asList("Sales", "91", "Una", "una@x.test"), Arrays.asList("Sales", "90", "Vic", null)),
            rows("SELECT GroupName, UserId, Username, UserEmailAddress FROM GroupUsers"));
   }

   @Test
   void aQueryRunWhileAnotherReadsItsPageKeepsItsOwnNextPage() throws Exception {
      stub.requests.clear();
      ConnectionSettings conn = new ConnectionSettings(Map.of("url", stub.getUrl(), "authscheme", "APIToken", "apitoken", "secret"));
      QueryRequest r = new QueryRequest(conn, ParsedCommand.parse("SELECT Id FROM Notes WHERE SubjectType = 'Person' AND SubjectId = 1", null));
      // This override starts a second, unrelated query while the first page's rows are being
      // processed.
      do new PagedResultQuery() {
         @Override
         public void processResponse(ResponseRow row) throws ConnectorException {
            // Once the inner query has run there are two requests, so it runs only once.
            if (stub.requests.size() == 1) {
               new PagedResultQuery().execute(new QueryRequest(conn, ParsedCommand.parse("SELECT Id FROM Tasks", null)));
            }
            super.processResponse(row);
         }
      }.execute(r); while (r.nextPage());
      // The outer query still asks for its own second page after the inner query, so that query
      // did not replace its paging state.
      assertEquals(List.of("GET /people/1/notes", "GET /tasks/all", "GET /people/1/notes?n=25"), stub.requests);
      assertEquals(30, r.getRows().size());
   }

   @Test
   void aPathWithAQueryStringTakesTheOtherParamsAfterIt() throws Exception {
      // The expected URL puts type=all, added after prepare, before id=3 taken from the WHERE
      // clause, joined by a single ? and then &.
      UrlBuilder url = new UrlBuilder(ParsedCommand.parse("SELECT * FROM CustomFields WHERE Id = 3", null));
      url.setFieldSet(TableMetadata.getFieldSet(null, "CustomFields"));
      url.prepare();
      url.addParam("type", "all");
      assertEquals("subject_fields.xml?type=all&id=3", url.getUrl());
   }

   @Test
   void pagesAreFollowedUpToTheLimit() throws Exception {
      stub.requests.clear();
      List<List<Object>> notes = rows("SELECT Id, Body FROM Notes WHERE SubjectType = 'Person' AND SubjectId = 1");
      assertEquals(30, notes.size());
      assertEquals(List.of("1", "Called Bob 1"), notes.get(0));
      assertEquals(List.of("30", "Called Bob 30"), notes.get(29));
      // Without a limit the query follows the second page, taking two requests for thirty notes.
      assertEquals(List.of("GET /people/1/notes", "GET /people/1/notes?n=25"), stub.requests);

      stub.requests.clear();
      List<List<Object>> ten = rows("SELECT Id FROM Notes WHERE SubjectType = ? AND SubjectId = ? LIMIT 10", "Person", 1);
      assertEquals(10, ten.size());
      assertEquals(List.of("10"), ten.get(9));
      // LIMIT 10 is met by the first page, so no second request is made.
      assertEquals(1, stub.requests.size());
   }

   @Test
   void tokenIsCheckedAndMissingRecordsGiveNoRows() throws Exception {
      // A wrong token fails at execution with 401 in the message.
      SQLException refused = assertThrows(SQLException.class, () -> run("wrong", "SELECT * FROM Tasks"));
      assertTrue(refused.getMessage().contains("401"), refused.getMessage());
      // A missing record gives zero rows, not an error.
      assertEquals(0, run("secret", "SELECT * FROM People WHERE Id = ?", 404).getRows().size());
   }

   @Test
   void criteriaKeepOnlySearchableComparisons() throws Exception {
      Hashtable<String, FieldSet> tables = new Hashtable<>();
      tables.put("Notes", TableMetadata.getFieldSet(null, "Notes"));
      CriteriaRewriter rewriter = new CriteriaRewriter(tables, new TableReference(null, null, "[Notes]"));
      // part is set before rewriting; the checks below depend on it being CRITERIA.
      rewriter.part = StatementPart.CRITERIA;

      Condition where = ParsedCommand.parse("SELECT * FROM Notes WHERE Body = 'x' AND Id = 5", null).getStatement().getWhereCondition();
      // Body = 'x' is dropped and Id = 5 is kept, so the AND collapses to its remaining
      // comparison.
      Comparison kept = (Comparison)rewriter.rewrite(where);
      assertEquals("Id", kept.getLeft().getName());
      // The Body comparison on its own rewrites to null.
      assertNull(rewriter.rewrite(((LogicalCondition)where).getLeft()));

      where = ParsedCommand.parse("SELECT * FROM Notes WHERE Id > 3 AND Id = 5", null).getStatement().getWhereCondition();
      // Id > 3 is dropped, and the result is the very same Id = 5 object, not a copy.
      assertSame(((LogicalCondition)where).getRight(), rewriter.rewrite(where));
      LogicalCondition or = new LogicalCondition(((LogicalCondition)where).getLeft(), LogicalOperator.Or, ((LogicalCondition)where).getRight());
      // An OR comes back as the same object with its Id > 3 side still in it, unlike the AND
      // above, which lost that side.
      assertSame(or, rewriter.rewrite(or));
   }
}
