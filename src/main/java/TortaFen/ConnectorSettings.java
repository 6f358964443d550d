package TortaFen;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A settings item of a request: values under case-insensitive names, where a name can hold several
 * values, plus the connection, the current output row and the handler that rows are written to.
 */
public class ConnectorSettings {
   /** Values under lower-cased names. */
   final Hashtable<String, Vector<Object>> values = new Hashtable<>();
   private final ConnectionSettings connection;
   private ResponseRow output;
   private ResponseHandler rowHandler;

   public ConnectorSettings(ConnectionSettings connection) {
      this.connection = connection;
   }

   /**
    * "k" replaces the values of k (null removes them), "k#" appends a value to k and "k#N" sets its
    * value N.
    */
   public void set(String name, Object value) {
      int hash = name.indexOf('#');
      // Only the name part is lower-cased. For example, "User#2" becomes key "user" with index 2.
      String key = (hash < 0 ? name : name.substring(0, hash)).toLowerCase();
      if (hash < 0) {
         // A plain name with a null value drops every value of that key.
         if (value == null) {
            this.values.remove(key);
         } else {
            // A new Vector replaces all earlier values of the key.
            this.values.put(key, new Vector<>());
            this.values.get(key).add(value);
         }
      } else if (value != null) {
         Vector<Object> list = this.values.computeIfAbsent(key, k -> new Vector<>());
         String index = name.substring(hash + 1);
         if (index.isEmpty()) {
            list.add(value);
         } else {
            // A non-numeric index throws NumberFormatException, and a negative one makes set
            // throw.
            int i = Integer.parseInt(index);
            if (list.size() <= i) {
               // The gap is padded with nulls. "k#3" on an empty key gives [null, null, null, v]:
               // count is 4 and get("k", 0) is null.
               list.setSize(i + 1);
            }
            list.set(i, value);
         }
      }
   }

   public Object getObject(String name) {
      Vector<Object> list = this.values.get(name.toLowerCase());
      // Returns the first value as stored, without converting it to a String.
      return list == null || list.isEmpty() ? null : list.get(0);
   }

   public String get(String name) {
      return this.get(name, 0);
   }

   /** Value i (from 0) of a name, or null. */
   public String get(String name, int i) {
      Vector<Object> list = this.values.get(name.toLowerCase());
      // An index past the end and a null gap both read as null.
      Object value = list == null || i >= list.size() ? null : list.get(i);
      return value == null ? null : value.toString();
   }

   public int count(String name) {
      Vector<Object> list = this.values.get(name.toLowerCase());
      return list == null ? 0 : list.size();
   }

   public ConnectionSettings getConnection() {
      return this.connection;
   }

   public ResponseRow getOutput() {
      return this.output;
   }

   public void setOutput(ResponseRow output) {
      this.output = output;
   }

   public void setRowHandler(ResponseHandler rowHandler) {
      this.rowHandler = rowHandler;
   }

   /** Hands the output row to the row handler. */
   public void writeRow() throws ConnectorException {
      // setRowHandler must have been called first, or this throws NullPointerException.
      this.rowHandler.processResponse(this.output);
   }
}
