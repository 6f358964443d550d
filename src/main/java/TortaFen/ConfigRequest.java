package TortaFen;

/**
 * One request to a ConfigurableSource: the setting's name, an index for indexed settings, and the
 * value to set, or null to query the setting.
 */
public class ConfigRequest {
    final String name;
    private int index;
    private String value;

    public ConfigRequest(String name, int index, String value) {
        this.name = name;
        this.index = index;
        this.value = value;
    }

    /** True when the request names this setting; case does not count. */
    public boolean is(String setting) {
        // The name must be non-null, or this throws.
        return this.name.equalsIgnoreCase(setting);
    }

    public boolean isQuery() {
        // Null marks a query, so this class cannot express setting a setting to null.
        return this.value == null;
    }

    public int getIndex() {
        return this.index;
    }

    public String getValue() {
        return this.value;
    }

    /** The value read as a boolean: "true" in any case is true. */
    public boolean getBoolean() {
        // Any other text, including null, reads as false.
        return "true".equalsIgnoreCase(this.value);
    }
}
