/*
 * Drives the JDBC driver end to end: each test opens a connection through DriverManager with a URL
 * built from the stub's address, runs SQL through a Statement or PreparedStatement, and checks
 * rows, metadata, request paths and errors. One HighriseStub serves every test. start fills it
 * with two tasks, five people and thirty notes before any test runs, and stop shuts it after all
 * of them. Tests that assert on stub.requests clear that list first, because it is shared and
 * keeps growing across queries.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import highrise.HighriseStub;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SQL through the connection DriverManager gives, against the Highrise stand-in.
 */
class JdbcStatementTest {
   /**
    * Shared by all tests: start builds it, and connect reads its address through getUrl.
    */
   static HighriseStub stub;

   @BeforeAll
   static void start() throws Exception {
      // The second argument matches the APIToken that connect sends; the test that sends a
      // different token expects a 401 in the error message.
      stub = new HighriseStub(0, "secret");
      stub.add("tasks", Map.of("id", "7", "body", "Ring Bob", "owner-id", "3"));
      stub.add("tasks", Map.of("id", "8", "body", "Mail Ann", "owner-id", "3"));
      stub.add("people", Map.of("id", "1", "first-name", "Bob", "last-name", "Smith"));
      stub.add("people", Map.of("id", "5", "first-name", "Ann", "last-name", "Lee", "title", "CEO"));
      stub.add("people", Map.of("id", "11", "first-name", "Zoe", "last-name", "Berg", "title", "CTO", "company-id", "21"));
      stub.add("people", Map.of("id", "12", "first-name", "Max", "last-name", "Berg"));
      stub.add("people", Map.of("id", "13", "first-name", "Ida", "last-name", "Berg", "title", "CFO"));
      // Thirty notes, all on subject 1, so that a query over them needs more than one request to
      // the stub.
      for (int i = 1; i <= 30; i++) {
         stub.add("notes", Map.of("id", String.valueOf(i), "body", "Note " + i, "subject-id", "1", "subject-type", "Party"));
      }
   }

   @AfterAll
   static void stop() {
      stub.stop();
   }

   /**
    * more is appended after the URL property, so it must begin with ';' to add a property, as in
    * ";MaxRows=5"; an empty string leaves the URL unchanged.
    */
   static Connection connect(String more) throws SQLException {
      return DriverManager.getConnection("jdbc:highrise:AccountId=acme;AuthScheme=APIToken;APIToken=secret;URL=" + stub.getUrl() + more);
   }

   /**
    * Reads rs from its current position to the end, so the result set is used up afterwards;
    * values come back as strings even for numeric columns, so Id 7 gives "7".
    */
   static List<String> column(ResultSet rs, String name) throws SQLException {
      List<String> values = new ArrayList<>();
      while (rs.next()) {
         values.add(rs.getString(name));
      }
      return values;
   }

   @Test
   void statementGivesTheTasksInOrder() throws Exception {
      // Rows come back in the order they were added to the stub, Id 7 then 8, and columns follow
      // the select list, so index 2 is Body.
      Statement st = connect("").createStatement();
      ResultSet rs = st.executeQuery("SELECT Id, Body FROM Tasks");
      assertEquals(2, rs.getMetaData().getColumnCount());
      assertEquals("Body", rs.getMetaData().getColumnLabel(2));
      assertTrue(rs.next());
      assertEquals(7, rs.getInt("Id"));
      assertEquals("Ring Bob", rs.getString(2));
      assertTrue(rs.next());
      assertEquals(8L, rs.getLong(1));
      assertFalse(rs.next());

      // execute returns true for a query, and getUpdateCount is then -1, as JDBC requires when the
      // result is a result set.
      assertTrue(st.execute("SELECT Id FROM Tasks"));
      assertEquals(List.of("7", "8"), column(st.getResultSet(), "Id"));
      assertEquals(-1, st.getUpdateCount());
   }

   @Test
   void preparedSelectByIdGivesOnePersonOrNone() throws Exception {
      PreparedStatement st = connect("").prepareStatement("SELECT * FROM People WHERE Id = ?");
      st.setInt(1, 5);
      ResultSet rs = st.executeQuery();
      assertEquals("Id", rs.getMetaData().getColumnName(1));
      assertTrue(rs.next());
      assertEquals(5, rs.getInt("Id"));
      assertEquals("Ann", rs.getString("FirstName"));
      assertEquals("CEO", rs.getString("Title"));
      assertFalse(rs.next());

      // Binding the same parameter again reruns the statement; no person has Id 404, so the result
      // is empty rather than an error.
      st.setObject(1, 404);
      assertFalse(st.executeQuery().next());
   }

   @Test
   void whereKeepsOnlyTheRowsThatMeetIt() throws Exception {
      Connection conn = connect("");
      PreparedStatement byName = conn.prepareStatement("SELECT Id FROM People WHERE FirstName = ?");
      byName.setString(1, "Max");
      assertEquals(List.of("12"), column(byName.executeQuery(), "Id"));
      PreparedStatement both = conn.prepareStatement("SELECT Id FROM People WHERE Title = ? AND LastName = ?");
      both.setString(1, "CFO");
      both.setString(2, "Berg");
      assertEquals(List.of("13"), column(both.executeQuery(), "Id"));
      // The request check below shows that Id > 11 does not put the bound value into the path, yet
      // only rows 12 and 13 come back, so the comparison is applied to the fetched rows.
      PreparedStatement above = conn.prepareStatement("SELECT Id FROM People WHERE Id > ?");
      above.setInt(1, 11);
      // Cleared so that get(0) is the first request of the query that follows.
      stub.requests.clear();
      assertEquals(List.of("12", "13"), column(above.executeQuery(), "Id"));
      assertFalse(stub.requests.get(0).contains("/11"), stub.requests.get(0));
      // CompanyID matches company-id; only person 11 carries 21.
      PreparedStatement ofCompany = conn.prepareStatement("SELECT Id FROM People WHERE CompanyID = ?");
      ofCompany.setInt(1, 21);
      assertEquals(List.of("11"), column(ofCompany.executeQuery(), "Id"));
      // the path applies SubjectType and SubjectId; the notes carry subject-type Party
      assertEquals(List.of("2"), column(conn.createStatement().executeQuery(
            "SELECT Id FROM Notes WHERE SubjectType = 'Person' AND SubjectId = 1 AND Body = 'Note 2'"), "Id"));
   }

   @Test
   void notesComeOverTwoPagesUpToMaxRows() throws Exception {
      // Both parameters select the notes path, and all thirty notes belong to subject 1.
      PreparedStatement st = connect("").prepareStatement("SELECT * FROM Notes WHERE SubjectType = ? AND SubjectId = ?");
      st.setString(1, "Person");
      st.setLong(2, 1);
      stub.requests.clear();
      List<String> ids = column(st.executeQuery(), "Id");
      assertEquals(30, ids.size());
      assertEquals("1", ids.get(0));
      assertEquals("30", ids.get(29));
      // The second request carries n=25, so the driver follows with another page after the first
      // reply, and thirty notes take exactly two requests.
      assertEquals(List.of("GET /people/1/notes", "GET /people/1/notes?n=25"), stub.requests);

      // setMaxRows caps the rows read from the same query at 3, keeping the first three in order.
      st.setMaxRows(3);
      assertEquals(List.of("1", "2", "3"), column(st.executeQuery(), "Id"));
      // MaxRows in the URL becomes the default max rows of every statement on that connection, as
      // getMaxRows shows.
      PreparedStatement capped = connect(";MaxRows=5").prepareStatement("SELECT Id FROM Notes WHERE SubjectType = 'Person' AND SubjectId = ?");
      capped.setInt(1, 1);
      assertEquals(5, capped.getMaxRows());
      assertEquals(5, column(capped.executeQuery(), "Id").size());
   }

   @Test
   void closedConnectionsUpdatesAndQueryErrorsFail() throws Exception {
      Connection conn = connect("");
      Statement st = conn.createStatement();
      // Closing the connection makes its existing statement fail on execute and makes
      // createStatement fail as well.
      conn.close();
      assertThrows(SQLException.class, () -> st.executeQuery("SELECT Id FROM Tasks"));
      assertThrows(SQLException.class, conn::createStatement);

      Statement open = connect("").createStatement();
      // Updates are refused with the not-supported subclass of SQLException, not with a plain
      // SQLException.
      assertThrows(SQLFeatureNotSupportedException.class, () -> open.executeUpdate("UPDATE Tasks SET Body = 'x' WHERE Id = 7"));
      // Selecting a column the table lacks fails at execution, and the message names that column.
      SQLException unknown = assertThrows(SQLException.class, () -> open.executeQuery("SELECT Name FROM Tasks"));
      assertTrue(unknown.getMessage().contains("Unknown column: Name"), unknown.getMessage());
      open.close();
      assertThrows(SQLException.class, () -> open.executeQuery("SELECT Id FROM Tasks"));

      // A wrong token still yields a connection and a statement; the 401 only appears when a query
      // reaches the stub.
      Statement refused = DriverManager.getConnection("jdbc:highrise:AccountId=acme;AuthScheme=APIToken;APIToken=wrong;URL=" + stub.getUrl()).createStatement();
      SQLException e = assertThrows(SQLException.class, () -> refused.executeQuery("SELECT Id FROM Tasks"));
      assertTrue(e.getMessage().contains("401"), e.getMessage());
   }
}
