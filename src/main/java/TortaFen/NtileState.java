package TortaFen;

import java.sql.Types;
import java.util.List;

/**
 * NTILE's state: the bucket count, and once placed, the row's 1-based bucket.
 */
class NtileState extends AggregateState {
   private long count;
   private List<Integer> orderKeys;
   private List<Integer> partitionKeys;

   public NtileState(long seed) {
      super(Types.BIGINT, seed);
   }

   public void init(long count, List<Integer> orderKeys, List<Integer> partitionKeys) {
      this.count = count;
      this.orderKeys = orderKeys;
      this.partitionKeys = partitionKeys;
   }

   /** The first size%count buckets get one row more than the rest. */
   @Override
   public void place(int index, int size) {
      // Example: size 10 and count 3 give rows 3 and larger 4, so indexes 0-3 get bucket 1, 4-6
      // bucket 2 and 7-9 bucket 3.
      long rows = size / this.count;
      // count must be above 0. With fewer rows than buckets, rows is 0, but every index is below
      // larger, so the division by rows is not reached.
      long larger = (size % this.count) * (rows + 1);
      this.setValue(index < larger ? index / (rows + 1) + 1 : size % this.count + (index - larger) / rows + 1);
   }
}
