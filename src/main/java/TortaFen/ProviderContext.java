package TortaFen;

/**
 * The caller's context handed to a provider.
 */
public interface ProviderContext {
}
