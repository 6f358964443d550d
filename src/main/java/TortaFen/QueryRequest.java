package TortaFen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The context of one query: its connection and parsed statement, the page state and the rows
 * committed so far. A caller runs every page with
 * {@code do new PagedResultQuery().execute(r); while (r.nextPage());}
 * and then reads getColumns() and getRows().
 */
public class QueryRequest {
   private final ConnectionSettings connection;
   private final ParsedCommand query;
   private final Hashtable<String, String> state = new Hashtable<>();
   /**
    * Values set while a page runs collect here, so getState keeps returning this page's values
    * until nextPage moves them over.
    */
   private final Hashtable<String, String> nextState = new Hashtable<>();
   private final List<ResponseRow> rows = new ArrayList<>();
   /**
    * Holds the settings of the last send; commitRow reads the output row from them.
    */
   private ConnectorSettings current;
   private FieldInfo[] columns;

   public QueryRequest(ConnectionSettings connection, ParsedCommand query) {
      this.connection = connection;
      this.query = query;
   }

   /** "connection" gives the ConnectionSettings, "query" the ParsedCommand. */
   public Object getObject(String name) {
      if ("connection".equals(name)) {
         return this.connection;
      }
      return "query".equals(name) ? this.query : null;
   }

   public ConnectorSettings createSettings() {
      return new ConnectorSettings(this.connection);
   }

   /** The rsb:set values of the queried table's script. */
   public ConnectorSettings getInput() throws ConnectorException {
      return TableMetadata.getFieldSet(this, this.query.getStatement().getTableName()).getInput();
   }

   public String getState(String name) {
      return this.state.get(name);
   }

   /** Sets a state value for the next page; getState sees it after nextPage. */
   public void setState(String name, String value) {
      this.nextState.put(name, value);
   }

   /** Runs a request; its rows reach the handler, which commits them with commitRow. */
   public void send(HttpXmlRequestBase request, ConnectorSettings params, ResponseHandler handler) throws ConnectorException {
      // Must be set before run, because the handler calls commitRow while the request runs.
      this.current = params;
      request.run(params, handler);
   }

   /**
    * Adds the current output row, when it meets the WHERE, as a row of the selected columns. A
    * "rows@next" link in the row is kept for the next page.
    */
   public void commitRow() throws ConnectorException {
      ResponseRow row = this.current.getOutput();
      // The next-page link is saved even when the row then fails the WHERE, so paging goes on past
      // filtered pages.
      if (!SettingsUtil.isNullOrEmpty(row.getValue("rows@next"))) {
         this.nextState.put("rows@next", row.getValue("rows@next"));
      }
      if (!this.meets(row, this.query.getStatement().getWhereCondition())) {
         return;
      }
      // The result holds only the selected columns, in getColumns order; the other output values
      // are left out.
      ResponseRow result = new ResponseRow();
      for (FieldInfo column : this.getColumns()) {
         result.put(column.getName(), valueOf(row, column));
      }
      this.rows.add(result);
   }

   /** The row's value of a column, read under its name or else its other:Name. */
   private static String valueOf(ResponseRow row, FieldInfo column) {
      // getValue matches the name without case, and other:Name is tried only when that lookup
      // gives null.
      String value = row.getValue(column.getName());
      if (value == null && column.getProperty("other:Name") != null) {
         value = row.getValue(column.getProperty("other:Name"));
      }
      return value;
   }

   /**
    * Whether the row meets each comparison of the WHERE's AND chain, as numbers when both sides are
    * numbers, else as text; a missing value meets none. An "=" on a column that fills a "{name}" of
    * the table's SELECT or SELECT_SINGLE template was applied by the request path and is not checked
    * again.
    */
   private boolean meets(ResponseRow row, Condition condition) throws ConnectorException {
      if (condition == null) {
         return true;
      }
      if (condition instanceof LogicalCondition) {
         LogicalCondition and = (LogicalCondition) condition;
         return this.meets(row, and.getLeft()) && this.meets(row, and.getRight());
      }
      // Any condition that is not a LogicalCondition must be a Comparison; anything else throws
      // ClassCastException.
      Comparison comparison = (Comparison) condition;
      String table = this.query.getStatement().getTableName();
      String name = comparison.getLeft().getName();
      // Called before TEMPLATES is read.
      ApiUrlTemplates.init();
      // Templates are keyed by the table name in lower case.
      Hashtable<String, String> templates = ApiUrlTemplates.TEMPLATES.get(table.toLowerCase());
      if (comparison.getOperator() == ComparisonOperator.EQUAL && templates != null
            && (templates.get("SELECT") + templates.get("SELECT_SINGLE")).contains("{" + name.toLowerCase() + "}")) {
         return true;
      }
      String value = valueOf(row, TableMetadata.getFieldSet(this, table).getField(name));
      // The right side must be a LiteralExpression; any other operand throws ClassCastException.
      String wanted = ((LiteralExpression) comparison.getRight()).getValue().asString(null);
      if (value == null || wanted == null) {
         return false;
      }
      int order;
      try {
         // Numbers compare by value: "10" is bigger than "9", and "1.0" equals "1". As text, "10"
         // would sort before "9".
         order = new BigDecimal(value).compareTo(new BigDecimal(wanted));
      } catch (NumberFormatException e) {
         order = value.compareTo(wanted);
      }
      switch (comparison.getOperator()) {
         case EQUAL: return order == 0;
         case BIGGER: return order > 0;
         case SMALLER: return order < 0;
         case BIGGER_EQUAL: return order >= 0;
         // Every other operator is treated as less-or-equal.
         default: return order <= 0;
      }
   }

   /** Moves the state set in this page to the next; false when there is no next page. */
   public boolean nextPage() {
      // State is replaced, not merged, so a value not set again during this page is gone on the
      // next.
      this.state.clear();
      this.state.putAll(this.nextState);
      this.nextState.clear();
      // False when this page called neither setState nor committed a row with "rows@next", which
      // ends the caller's loop.
      return !this.state.isEmpty();
   }

   /** The selected columns, in the order of the SELECT list; for "*" the table's attr columns in script order. */
   public FieldInfo[] getColumns() throws ConnectorException {
      // Worked out once and cached, so later calls return the same array.
      if (this.columns == null) {
         FieldSet fields = TableMetadata.getFieldSet(this, this.query.getStatement().getTableName());
         List<FieldInfo> selected = new ArrayList<>();
         for (FieldInfo field : fields.getFields()) {
            // Attr columns are taken only when the SELECT list is empty, which is how "*" arrives.
            if (this.query.getStatement().getColumns().isEmpty() && "attr".equals(field.getProperty("INFO:Type"))) {
               selected.add(field);
            }
         }
         for (SelectColumn column : this.query.getStatement().getColumns()) {
            FieldInfo field = fields.getField(column.getName());
            if (field == null) {
               // A name the table's field set lacks stops the query before any column is returned.
               throw ErrorFactory.create(393218, ErrorSource.SQL, "Unknown column: " + column.getName());
            }
            selected.add(field);
         }
         this.columns = selected.toArray(new FieldInfo[0]);
      }
      return this.columns;
   }

   /** The committed rows; each has the columns of getColumns, in that order, with text values. */
   public List<ResponseRow> getRows() {
      // This is the live list, not a copy.
      return this.rows;
   }
}
