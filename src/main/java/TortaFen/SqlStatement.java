/*
 * Holds the parts of a parsed single-table statement: its table reference, its selected columns
 * and its WHERE condition. The constructor stores all three as given, and the getters return them.
 */
package TortaFen;

import java.util.List;

/**
 * A parsed SQL statement.
 */
public class SqlStatement extends QueryNode {
   private final TableReference table;
   private final List<SelectColumn> columns;
   private final Condition where;

   public SqlStatement(TableReference table, List<SelectColumn> columns, Condition where) {
      this.table = table;
      this.columns = columns;
      this.where = where;
   }

   public TableReference getTable() {
      return this.table;
   }

   /**
    * Reads the name through the stored reference, so this needs a non-null table.
    */
   public String getTableName() {
      return this.table.getName();
   }

   /** The listed columns; empty for "*". */
   public List<SelectColumn> getColumns() {
      return this.columns;
   }

   public Condition getWhereCondition() {
      return this.where;
   }
}
