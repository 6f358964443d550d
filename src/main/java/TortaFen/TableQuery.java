package TortaFen;

/**
 * A table listing request and its filter options.
 */
public class TableQuery {
   private final QueryOptions options;

   public TableQuery(QueryOptions options) {
      // The options object is held as passed, not copied.
      this.options = options;
   }

   public QueryOptions getOptions() {
      return this.options;
   }
}
