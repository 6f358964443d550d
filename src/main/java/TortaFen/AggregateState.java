package TortaFen;

/**
 * The running value of an aggregate or window function over its rows.
 */
public class AggregateState extends SqlValue {
   public AggregateState(int typeCode, Object value) {
      super(typeCode, value);
   }

   @Override
   public void setValue(Object value) {
      super.setValue(value);
   }

   public boolean isNull() {
      // True while no argument has been folded into the state.
      return this.getValue() == null;
   }

   /** Compares the values in their natural order. */
   @SuppressWarnings("unchecked")
   public int compareTo(SqlValue other, FieldInfo column) {
      // The column is not used; a null value here, or one that is not Comparable, makes the cast
      // or call throw.
      return ((Comparable<Object>) this.getValue()).compareTo(other.getValue());
   }

   /** Called once the partition is complete, with the row's place in it; by default nothing changes. */
   public void place(int index, int size) {
   }
}
