package TortaFen;

/**
 * The variables of a statement.
 */
public class VariableSet {
}
