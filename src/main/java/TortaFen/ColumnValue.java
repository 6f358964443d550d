package TortaFen;

/**
 * The value of one column of a row.
 */
class ColumnValue {
   private final Object value;

   public ColumnValue(Object value) {
      // Null is kept as given, and getValue returns it.
      this.value = value;
   }

   public Object getValue() {
      return this.value;
   }
}
