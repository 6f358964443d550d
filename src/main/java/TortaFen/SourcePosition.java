package TortaFen;

/**
 * A position in the SQL text.
 */
public class SourcePosition {
}
