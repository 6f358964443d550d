package TortaFen;

/**
 * One column of a table, as the table script describes it.
 */
public class FieldInfo {
}
