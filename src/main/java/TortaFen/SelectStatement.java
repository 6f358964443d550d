package TortaFen;

/**
 * A parsed SELECT statement.
 */
public class SelectStatement extends SqlStatement {
}
