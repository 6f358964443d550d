package TortaFen;

/**
 * The default value of a function call.
 */
class ValueExpression {
}
