package TortaFen;

/**
 * The predicate a function call is evaluated under.
 */
class ExpressionPredicate {
}
