package TortaFen;

/**
 * A setting of a ConfigurableSource that cannot be read or set.
 */
public class ConfigException extends Exception {
    /**
     * This exception is checked, so callers of resolveValue must catch or declare it.
     */
    public ConfigException(String message) {
        super(message);
    }
}
