package TortaFen;

import java.sql.Types;
import java.util.List;

/**
 * Base of the aggregate functions over one column.
 */
public abstract class AggregateFunction {
   private final FieldInfo column;

   protected AggregateFunction(AggregateEngine engine, FieldInfo column, AggregateRowProvider provider) {
      this.column = column;
   }

   protected abstract SqlValue applyArgument(AggregateState accumulator, SqlValue value) throws Exception;

   protected FieldInfo getColumn() {
      return this.column;
   }

   public boolean e() {
      return false;
   }

   /** Folds the values into a fresh state; SQL NULL inputs are skipped. */
   public SqlValue aggregate(List<SqlValue> values) throws Exception {
      // The state starts typed Types.NULL with a null value, so an empty list or all-NULL input
      // returns that null state.
      AggregateState state = new AggregateState(Types.NULL, null);
      for (SqlValue value : values) {
         if (value.getValue() != null) {
            // The result is ignored; applyArgument must change the state it is given.
            this.applyArgument(state, value);
         }
      }

      return state;
   }
}
