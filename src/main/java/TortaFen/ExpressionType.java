package TortaFen;

/**
 * The result type of an expression.
 */
class ExpressionType {
}
