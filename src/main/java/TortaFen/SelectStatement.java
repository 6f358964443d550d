package TortaFen;

import java.util.List;

/**
 * A parsed SELECT statement.
 */
public class SelectStatement extends SqlStatement {
   private final int limit;

   public SelectStatement(TableReference table, List<SelectColumn> columns, Condition where, int limit) {
      super(table, columns, where);
      this.limit = limit;
   }

   /** The LIMIT, or -1 when there is none. */
   public Integer getLimit() {
      // The int is boxed on return, so the result is never null; -1 stands for no LIMIT.
      return this.limit;
   }
}
