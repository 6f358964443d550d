/*
 * Five operators with no not-equal; BIGGER means strictly greater than.
 */
package TortaFen;

public enum ComparisonOperator {
   EQUAL,
   BIGGER,
   SMALLER,
   BIGGER_EQUAL,
   SMALLER_EQUAL
}
