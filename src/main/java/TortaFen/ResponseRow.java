package TortaFen;

import java.util.HashMap;
import java.util.Vector;

/**
 * One row of a response: column names mapped to indexes into a vector of values.
 */
public class ResponseRow {
   private HashMap<String, Integer> columns = new HashMap<>();
   private Vector<Object> values = new Vector<>();

   public ResponseRow() {
   }

   public ResponseRow(ResponseRow other) {
      // The map and the vector are copied, so a later put on either row leaves the other alone.
      // The value objects themselves are shared.
      this.columns = new HashMap<>(other.columns);
      this.values = new Vector<>(other.values);
   }

   /** Sets a column, adding it after the others when it is new. */
   public void put(String name, String value) {
      Integer index = this.columns.get(name);
      if (index == null) {
         // The new index is the size before the add, so it points at the value added next. Columns
         // keep their insertion order.
         this.columns.put(name, this.values.size());
         this.values.add(value);
      } else {
         // An existing column is overwritten in place and keeps its position.
         this.values.set(index, value);
      }
   }

   /** The index of a column, matched exactly and then without case; -1 when absent. */
   public Integer getColumnIndex(String name) {
      Integer index = this.columns.get(name);
      if (index == null) {
         // This pass runs only when the exact match fails. If names differ only by case, HashMap
         // order decides which one is found.
         for (String column : this.columns.keySet()) {
            if (column.equalsIgnoreCase(name)) {
               return this.columns.get(column);
            }
         }
      }
      return index == null ? -1 : index;
   }

   public String getValue(String name) {
      return this.getValueAt(this.getColumnIndex(name));
   }

   public String getValueAt(int index) {
      // An out-of-range index or a null value both give null.
      Object value = index < 0 || index >= this.values.size() ? null : this.values.get(index);
      return value == null ? null : value.toString();
   }

   public HashMap<String, Integer> getColumnMap() {
      // Returns the live map. Indexes set through setColumnMap must stay within the values vector,
      // or getValueAt returns null.
      return this.columns;
   }

   public void setColumnMap(HashMap<String, Integer> columns) {
      this.columns = columns;
   }

   public Vector<Object> getValues() {
      return this.values;
   }

   public void setValues(Vector<Object> values) {
      this.values = values;
   }
}
