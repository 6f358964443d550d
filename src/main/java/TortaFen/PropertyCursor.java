package TortaFen;

import java.util.List;

/**
 * A forward-only cursor over property definition rows. Columns: 0 name, 1 and 2 unused, 3 default
 * value, 4 comma-separated choices, 5 description, 6 required ("true" or "false").
 */
public class PropertyCursor {
   private final List<String[]> rows;
   /**
    * Starts before the first row, so next must return true before getColumn can read anything.
    */
   private int index = -1;

   public PropertyCursor(List<String[]> rows) {
      this.rows = rows;
   }

   public boolean next() {
      // The index moves on even past the end, and a getColumn call after a false result throws
      // IndexOutOfBoundsException.
      return ++this.index < this.rows.size();
   }

   public String getColumn(int column) {
      return this.rows.get(this.index)[column];
   }

   /** Every row the registry holds is enabled. */
   public boolean isEnabled() {
      return true;
   }
}
