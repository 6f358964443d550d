/*
 * Computes a window function over a list of rows. evaluate sorts row indexes by partition keys and
 * then by order keys, and walks them in that order. It asks the subclass for a state per row,
 * feeds it the argument, and tells each state its place in its partition. It then returns each
 * state's value in the original row order. The validate hooks reject GROUP BY and DISTINCT by
 * throwing.
 */
package TortaFen;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the window functions: checks where the function is used and runs it over the rows of
 * each partition.
 */
public abstract class WindowFunction {
   /**
    * Nulls sort before everything else; other key values are compared with compareTo, so the
    * values in a key column must be comparable with one another.
    */
   private static final Comparator<Object> KEY_ORDER = Comparator.nullsFirst(WindowFunction::compareValues);
   private final FunctionDescriptor function;

   protected WindowFunction(FunctionDescriptor function, VariableSet variables, SourcePosition position) {
      this.function = function;
   }

   /**
    * Gets the states built so far for the sorted rows before this one, the row's sorted position,
    * and whether the row starts a new partition.
    */
   protected abstract AggregateState getState(StateList frames, int rowNumber, boolean partitionChanged);

   public abstract void validate(String database, QueryNode queryExpr, QueryNode order, QueryNode frame, boolean groupable) throws Exception;

   protected abstract SqlValue applyArgument(AggregateState state, SqlValue argument) throws Exception;

   public FunctionDescriptor getExpression() {
      return this.function;
   }

   /** Without a frame clause the function sees its whole partition. */
   protected void handleMissingFrame(String database) throws Exception {
   }

   protected void handleGroupable(String database) throws Exception {
      throw ErrorFactory.wrap(new ErrorRecord(393217, "GROUP BY is not allowed with the window function '" + this.function.getName() + "'"));
   }

   protected void handleDistinct(String database) throws Exception {
      throw ErrorFactory.wrap(new ErrorRecord(393217, "DISTINCT is not allowed in the window function '" + this.function.getName() + "'"));
   }

   /**
    * Runs the function over the rows, sorted by partition keys then order keys; each state is
    * placed once its partition is complete. Returns the value of each row in input order.
    */
   public List<Object> evaluate(List<Object[]> rows) throws Exception {
      WindowExpression w = (WindowExpression) this.function;
      // Sorts positions instead of rows, so each result can be written back to the row's input
      // slot.
      Integer[] index = new Integer[rows.size()];
      for (int i = 0; i < index.length; i++) {
         index[i] = i;
      }

      // Arrays.sort on objects is stable, so rows with equal keys keep their input order.
      Arrays.sort(index, (a, b) -> {
         int c = compareKeys(rows.get(a), rows.get(b), w.getPartitionKeys());
         return c != 0 ? c : compareKeys(rows.get(a), rows.get(b), w.getOrderKeys());
      });
      StateList frames = new StateList();
      int start = 0;
      for (int i = 0; i < index.length; i++) {
         boolean changed = i == 0 || compareKeys(rows.get(index[i - 1]), rows.get(index[i]), w.getPartitionKeys()) != 0;
         if (changed) {
            // At i == 0 this places the empty range [0, 0) and does nothing. Later calls close the
            // partition that ended just before row i.
            place(frames, start, i);
            start = i;
         }

         AggregateState state = this.getState(frames, i, changed);
         this.applyArgument(state, w.getArgument());
         frames.add(state);
      }

      // The last partition has no following change, so it is placed here.
      place(frames, start, index.length);
      Object[] values = new Object[index.length];
      for (int i = 0; i < index.length; i++) {
         // Maps back to input order. For example, with partition keys A, B, A the sorted order is
         // 0, 2, 1, and the two A rows get places 0 and 1 of 2.
         values[index[i]] = ((AggregateState) frames.getAt(i)).getValue();
      }

      return Arrays.asList(values);
   }

   /**
    * Tells each state of [start, end) its offset within the partition and the partition's size.
    */
   private static void place(StateList frames, int start, int end) {
      for (int i = start; i < end; i++) {
         ((AggregateState) frames.getAt(i)).place(i - start, end - start);
      }
   }

   /**
    * Compares key by key, and the first difference decides. An empty key list gives 0, so all rows
    * form one partition.
    */
   private static int compareKeys(Object[] a, Object[] b, List<Integer> keys) {
      for (int k : keys) {
         int c = KEY_ORDER.compare(a[k], b[k]);
         if (c != 0) {
            return c;
         }
      }

      return 0;
   }

   @SuppressWarnings("unchecked")
   private static int compareValues(Object a, Object b) {
      // Throws ClassCastException when a value is not Comparable or its class does not accept the
      // other value.
      return ((Comparable<Object>) a).compareTo(b);
   }
}
