package TortaFen;

/**
 * A node of a WHERE tree: a condition or an operand.
 */
public abstract class WhereNode extends QueryNode {
}
