package TortaFen;

/**
 * Base of the classes that build API requests from statements.
 */
public abstract class RequestBuilderBase {
}
