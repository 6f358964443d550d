package TortaFen;

/**
 * A condition of a WHERE clause.
 */
public abstract class Condition extends WhereNode {
}
