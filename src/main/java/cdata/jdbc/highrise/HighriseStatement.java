package cdata.jdbc.highrise;

import TortaFen.FieldInfo;
import TortaFen.PagedResultQuery;
import TortaFen.ParsedCommand;
import TortaFen.QueryRequest;
import TortaFen.ResponseRow;
import TortaFen.SettingsUtil;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * A statement on a Highrise connection, plain or prepared. A SELECT is parsed with the ? values set
 * so far, run page by page through PagedResultQuery and handed back as a CachedRowSet with one text
 * column per selected field. Only SELECT has an executor; updates and batches are not supported.
 */
class HighriseStatement implements PreparedStatement {
   private final HighriseConnection connection;
   private final String sql;
   /**
    * Index i holds the value of ? number i + 1; positions never set hold null.
    */
   private final ArrayList<Object> params = new ArrayList<>();
   private ResultSet resultSet;
   private int maxRows;
   private int queryTimeout;
   private int fetchSize;
   private boolean closed;

   /** sql is null for a plain statement. MaxRows comes from the connection; 0 or less is no limit. */
   HighriseStatement(HighriseConnection connection, String sql) {
      this.connection = connection;
      this.sql = sql;
      // A negative setting is clamped to 0, which run treats as no limit.
      this.maxRows = Math.max(0, SettingsUtil.parseInt(connection.getSettings().getProperty("maxrows"), -1));
   }

   private void checkOpen() throws SQLException {
      // The statement counts as closed once its connection is closed, even if close was never
      // called.
      if (this.closed || this.connection.isClosed()) {
         throw new SQLException("The statement is closed.");
      }
   }

   /** Runs a SELECT over every page and copies its rows, up to MaxRows, into a CachedRowSet. */
   private ResultSet run(String sql) throws SQLException {
      this.checkOpen();
      // The ? values set at this moment are applied, on every run and also for
      // executeQuery(String).
      QueryRequest request = new QueryRequest(this.connection.getSettings(), ParsedCommand.parse(sql, this.params));
      // Every page is fetched into the request before any row is copied, so MaxRows does not
      // reduce the pages fetched.
      do new PagedResultQuery().execute(request); while (request.nextPage());
      FieldInfo[] columns = request.getColumns();
      RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
      meta.setColumnCount(columns.length);
      for (int i = 0; i < columns.length; i++) {
         meta.setColumnName(i + 1, columns[i].getName());
         meta.setColumnLabel(i + 1, columns[i].getName());
         // Every column is VARCHAR and filled with updateString, so readers get text whatever the
         // field's own type.
         meta.setColumnType(i + 1, Types.VARCHAR);
      }
      CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
      rows.setMetaData(meta);
      for (ResponseRow row : request.getRows()) {
         // Checked before each insert, so at most maxRows rows are kept; 0 or less keeps them all.
         if (this.maxRows > 0 && rows.size() == this.maxRows) {
            break;
         }
         // Without last() each row is inserted before the others.
         rows.last();
         rows.moveToInsertRow();
         for (int i = 0; i < columns.length; i++) {
            rows.updateString(i + 1, row.getValueAt(i));
         }
         rows.insertRow();
         // Leaves the insert row before the next last() or beforeFirst.
         rows.moveToCurrentRow();
      }
      // Rewinds so the caller's first next() gives the first row.
      rows.beforeFirst();
      // Replaces any earlier result set without closing it; close only closes the latest one.
      this.resultSet = rows;
      return rows;
   }

   /** Sets the value of the ? at a 1-based index. */
   private void set(int index, Object value) throws SQLException {
      this.checkOpen();
      // Pads with nulls so parameters can be set in any order; setting index 3 first gives [null,
      // null, value]. An index of 0 or less makes set throw IndexOutOfBoundsException.
      while (this.params.size() < index) {
         this.params.add(null);
      }
      this.params.set(index - 1, value);
   }

   public ResultSet executeQuery(String sql) throws SQLException {
      return this.run(sql);
   }

   /**
    * For a plain statement this.sql is null and is passed on as is.
    */
   public ResultSet executeQuery() throws SQLException {
      return this.run(this.sql);
   }

   /**
    * Always true, since every run yields a result set.
    */
   public boolean execute(String sql) throws SQLException {
      this.run(sql);
      return true;
   }

   public boolean execute() throws SQLException {
      this.run(this.sql);
      return true;
   }

   public ResultSet getResultSet() {
      return this.resultSet;
   }

   public int getUpdateCount() {
      // -1 means no update count; only queries run.
      return -1;
   }

   public boolean getMoreResults() {
      // Forgets the current result set without closing it; there is never a further result.
      this.resultSet = null;
      return false;
   }

   public void close() throws SQLException {
      // Closes only the latest result set, never the connection.
      if (this.resultSet != null) {
         this.resultSet.close();
      }
      this.closed = true;
   }

   /**
    * Only this statement's own close counts here, unlike checkOpen, which also looks at the
    * connection.
    */
   public boolean isClosed() {
      return this.closed;
   }

   public Connection getConnection() {
      return this.connection;
   }

   public int getMaxRows() {
      return this.maxRows;
   }

   public void setMaxRows(int max) {
      // Any value is kept without a check; run treats 0 or less as no limit.
      this.maxRows = max;
   }

   public int getQueryTimeout() {
      return this.queryTimeout;
   }

   public void setQueryTimeout(int seconds) {
      this.queryTimeout = seconds;
   }

   public int getFetchSize() {
      return this.fetchSize;
   }

   public void setFetchSize(int rows) {
      this.fetchSize = rows;
   }

   public SQLWarning getWarnings() {
      return null;
   }

   public void clearWarnings() {
   }

   public <T> T unwrap(Class<T> iface) throws SQLException {
      // There is no wrapped delegate; only types this object itself implements can be unwrapped.
      if (iface.isInstance(this)) {
         return iface.cast(this);
      }
      throw new SQLException("Not a wrapper for " + iface.getName());
   }

   public boolean isWrapperFor(Class<?> iface) {
      return iface.isInstance(this);
   }

   /**
    * After clearing, parameters set again are null-padded from the start.
    */
   public void clearParameters() {
      this.params.clear();
   }

   /**
    * sqlType is ignored; the position holds null, the same as a position never set.
    */
   public void setNull(int parameterIndex, int sqlType) throws SQLException {
      this.set(parameterIndex, null);
   }

   public void setInt(int parameterIndex, int x) throws SQLException {
      this.set(parameterIndex, x);
   }

   public void setLong(int parameterIndex, long x) throws SQLException {
      this.set(parameterIndex, x);
   }

   public void setString(int parameterIndex, String x) throws SQLException {
      this.set(parameterIndex, x);
   }

   public void setObject(int parameterIndex, Object x) throws SQLException {
      this.set(parameterIndex, x);
   }

   /**
    * targetSqlType is ignored; the object is stored as given.
    */
   public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
      this.set(parameterIndex, x);
   }

   /**
    * targetSqlType and scaleOrLength are ignored; the object is stored as given.
    */
   public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
      this.set(parameterIndex, x);
   }

   /**
    * Only SELECT runs, so every executeUpdate form throws the not-supported exception.
    */
   public int executeUpdate(String sql) throws SQLException {
      throw HighriseConnection.notSupported("executeUpdate");
   }

   public int executeUpdate() throws SQLException {
      throw HighriseConnection.notSupported("executeUpdate");
   }

   public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
      throw HighriseConnection.notSupported("executeUpdate");
   }

   public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
      throw HighriseConnection.notSupported("executeUpdate");
   }

   public int executeUpdate(String sql, String[] columnNames) throws SQLException {
      throw HighriseConnection.notSupported("executeUpdate");
   }

   /**
    * Only the plain execute forms run a query; those asking for generated keys throw.
    */
   public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
      throw HighriseConnection.notSupported("execute");
   }

   public boolean execute(String sql, int[] columnIndexes) throws SQLException {
      throw HighriseConnection.notSupported("execute");
   }

   public boolean execute(String sql, String[] columnNames) throws SQLException {
      throw HighriseConnection.notSupported("execute");
   }

   /**
    * Batches are not supported in any form.
    */
   public void addBatch(String sql) throws SQLException {
      throw HighriseConnection.notSupported("addBatch");
   }

   public void addBatch() throws SQLException {
      throw HighriseConnection.notSupported("addBatch");
   }

   public void clearBatch() throws SQLException {
      throw HighriseConnection.notSupported("clearBatch");
   }

   public int[] executeBatch() throws SQLException {
      throw HighriseConnection.notSupported("executeBatch");
   }

   /**
    * A running query cannot be cancelled.
    */
   public void cancel() throws SQLException {
      throw HighriseConnection.notSupported("cancel");
   }

   /**
    * Only the no-argument getMoreResults is supported.
    */
   public boolean getMoreResults(int current) throws SQLException {
      throw HighriseConnection.notSupported("getMoreResults");
   }

   public ResultSet getGeneratedKeys() throws SQLException {
      throw HighriseConnection.notSupported("getGeneratedKeys");
   }

   public int getMaxFieldSize() throws SQLException {
      throw HighriseConnection.notSupported("getMaxFieldSize");
   }

   public void setMaxFieldSize(int max) throws SQLException {
      throw HighriseConnection.notSupported("setMaxFieldSize");
   }

   public void setEscapeProcessing(boolean enable) throws SQLException {
      throw HighriseConnection.notSupported("setEscapeProcessing");
   }

   public void setCursorName(String name) throws SQLException {
      throw HighriseConnection.notSupported("setCursorName");
   }

   public void setFetchDirection(int direction) throws SQLException {
      throw HighriseConnection.notSupported("setFetchDirection");
   }

   public int getFetchDirection() throws SQLException {
      throw HighriseConnection.notSupported("getFetchDirection");
   }

   public int getResultSetConcurrency() throws SQLException {
      throw HighriseConnection.notSupported("getResultSetConcurrency");
   }

   public int getResultSetType() throws SQLException {
      throw HighriseConnection.notSupported("getResultSetType");
   }

   public int getResultSetHoldability() throws SQLException {
      throw HighriseConnection.notSupported("getResultSetHoldability");
   }

   public void setPoolable(boolean poolable) throws SQLException {
      throw HighriseConnection.notSupported("setPoolable");
   }

   public boolean isPoolable() throws SQLException {
      throw HighriseConnection.notSupported("isPoolable");
   }

   public void closeOnCompletion() throws SQLException {
      throw HighriseConnection.notSupported("closeOnCompletion");
   }

   public boolean isCloseOnCompletion() throws SQLException {
      throw HighriseConnection.notSupported("isCloseOnCompletion");
   }

   /**
    * Column metadata is known only after a run, from the returned CachedRowSet.
    */
   public ResultSetMetaData getMetaData() throws SQLException {
      throw HighriseConnection.notSupported("getMetaData");
   }

   public ParameterMetaData getParameterMetaData() throws SQLException {
      throw HighriseConnection.notSupported("getParameterMetaData");
   }

   /**
    * Only null, int, long, String and object values can be bound; every other typed setter throws.
    */
   public void setBoolean(int parameterIndex, boolean x) throws SQLException {
      throw HighriseConnection.notSupported("setBoolean");
   }

   public void setByte(int parameterIndex, byte x) throws SQLException {
      throw HighriseConnection.notSupported("setByte");
   }

   public void setShort(int parameterIndex, short x) throws SQLException {
      throw HighriseConnection.notSupported("setShort");
   }

   public void setFloat(int parameterIndex, float x) throws SQLException {
      throw HighriseConnection.notSupported("setFloat");
   }

   public void setDouble(int parameterIndex, double x) throws SQLException {
      throw HighriseConnection.notSupported("setDouble");
   }

   public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
      throw HighriseConnection.notSupported("setBigDecimal");
   }

   public void setBytes(int parameterIndex, byte[] x) throws SQLException {
      throw HighriseConnection.notSupported("setBytes");
   }

   public void setDate(int parameterIndex, Date x) throws SQLException {
      throw HighriseConnection.notSupported("setDate");
   }

   public void setTime(int parameterIndex, Time x) throws SQLException {
      throw HighriseConnection.notSupported("setTime");
   }

   public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
      throw HighriseConnection.notSupported("setTimestamp");
   }

   public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
      throw HighriseConnection.notSupported("setDate");
   }

   public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
      throw HighriseConnection.notSupported("setTime");
   }

   public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
      throw HighriseConnection.notSupported("setTimestamp");
   }

   /**
    * Unlike setNull(int, int), the form with a type name is not supported.
    */
   public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
      throw HighriseConnection.notSupported("setNull");
   }

   /**
    * Stream, LOB, array, reference and URL parameters are not supported.
    */
   public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
      throw HighriseConnection.notSupported("setAsciiStream");
   }

   public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
      throw HighriseConnection.notSupported("setAsciiStream");
   }

   public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
      throw HighriseConnection.notSupported("setAsciiStream");
   }

   @Deprecated
   public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
      throw HighriseConnection.notSupported("setUnicodeStream");
   }

   public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
      throw HighriseConnection.notSupported("setBinaryStream");
   }

   public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
      throw HighriseConnection.notSupported("setBinaryStream");
   }

   public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
      throw HighriseConnection.notSupported("setBinaryStream");
   }

   public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
      throw HighriseConnection.notSupported("setCharacterStream");
   }

   public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
      throw HighriseConnection.notSupported("setCharacterStream");
   }

   public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
      throw HighriseConnection.notSupported("setCharacterStream");
   }

   public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
      throw HighriseConnection.notSupported("setNCharacterStream");
   }

   public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
      throw HighriseConnection.notSupported("setNCharacterStream");
   }

   public void setRef(int parameterIndex, Ref x) throws SQLException {
      throw HighriseConnection.notSupported("setRef");
   }

   public void setBlob(int parameterIndex, Blob x) throws SQLException {
      throw HighriseConnection.notSupported("setBlob");
   }

   public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
      throw HighriseConnection.notSupported("setBlob");
   }

   public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
      throw HighriseConnection.notSupported("setBlob");
   }

   public void setClob(int parameterIndex, Clob x) throws SQLException {
      throw HighriseConnection.notSupported("setClob");
   }

   public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
      throw HighriseConnection.notSupported("setClob");
   }

   public void setClob(int parameterIndex, Reader reader) throws SQLException {
      throw HighriseConnection.notSupported("setClob");
   }

   public void setNClob(int parameterIndex, NClob value) throws SQLException {
      throw HighriseConnection.notSupported("setNClob");
   }

   public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
      throw HighriseConnection.notSupported("setNClob");
   }

   public void setNClob(int parameterIndex, Reader reader) throws SQLException {
      throw HighriseConnection.notSupported("setNClob");
   }

   public void setArray(int parameterIndex, Array x) throws SQLException {
      throw HighriseConnection.notSupported("setArray");
   }

   public void setURL(int parameterIndex, URL x) throws SQLException {
      throw HighriseConnection.notSupported("setURL");
   }

   public void setRowId(int parameterIndex, RowId x) throws SQLException {
      throw HighriseConnection.notSupported("setRowId");
   }

   /**
    * Throws although setString is supported.
    */
   public void setNString(int parameterIndex, String value) throws SQLException {
      throw HighriseConnection.notSupported("setNString");
   }

   public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
      throw HighriseConnection.notSupported("setSQLXML");
   }
}
