package TortaFen;

/**
 * The engine an aggregate runs in.
 */
public class AggregateEngine {
}
