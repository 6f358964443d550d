package TortaFen;

/**
 * An expression of a statement.
 */
class Expression {
}
