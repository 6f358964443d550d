package TortaFen;

import java.util.ArrayList;

/**
 * The states of the rows a window function has seen, in row order.
 */
public class StateList extends ArrayList<Object> {
   /**
    * Same bounds as get: an index outside 0 to size-1 throws.
    */
   public Object getAt(int index) {
      return this.get(index);
   }
}
