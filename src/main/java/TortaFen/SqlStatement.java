package TortaFen;

/**
 * A parsed SQL statement.
 */
public class SqlStatement extends QueryNode {
}
