package TortaFen;

import java.util.List;

/**
 * A function with an OVER clause; the keys are column indexes of the rows.
 */
public class WindowExpression extends FunctionDescriptor {
   private final List<Integer> partitionKeys;
   private final List<Integer> orderKeys;

   /**
    * The key lists are stored as given, not copied; evaluate reads them on every comparison, so
    * later changes to them change the result.
    */
   public WindowExpression(String name, SqlValue argument, List<Integer> partitionKeys, List<Integer> orderKeys) {
      super(name, argument, false);
      this.partitionKeys = partitionKeys;
      this.orderKeys = orderKeys;
   }

   public List<Integer> getPartitionKeys() {
      return this.partitionKeys;
   }

   public List<Integer> getOrderKeys() {
      return this.orderKeys;
   }
}
