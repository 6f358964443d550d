package TortaFen;

/**
 * A source read and set through named settings: each ConfigRequest queries or sets one setting
 * by name. Subclasses answer their own settings and pass the rest on to this class.
 */
public abstract class ConfigurableSource {

    public ConfigurableSource(Object tableDef, Object connector) {
    }

    /** Sets the source back to its first state; this class keeps none. */
    public void reset() {
    }

    /** Answers a setting no subclass knows: there is none here. */
    protected String resolveValue(ConfigRequest nvp) throws ConfigException {
        // Reaching this means no subclass answered the request; the message carries the name as it
        // was given.
        throw new ConfigException("Unknown setting: " + nvp.name);
    }

    /** Restores the source from saved state; this class keeps none. */
    protected void restoreState(TextBuffer state) {
    }

    /** Compares two texts, case not counting. */
    protected int compareText(String a, String b) {
        // Both texts must be non-null, or this throws NullPointerException.
        return a.compareToIgnoreCase(b);
    }
}
