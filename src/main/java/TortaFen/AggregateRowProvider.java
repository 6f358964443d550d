package TortaFen;

/**
 * The provider of an aggregate's rows.
 */
public class AggregateRowProvider {
}
