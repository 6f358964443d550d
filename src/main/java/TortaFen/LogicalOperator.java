/*
 * Joining operators for LogicalCondition; the SELECT parser builds only And.
 */
package TortaFen;

public enum LogicalOperator {
   And,
   Or
}
