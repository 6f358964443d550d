package TortaFen;

/**
 * One part of a LIKE pattern: a run of literal characters, a '%' or a '_'.
 */
public class LikeToken {

    /**
     * When wildcard is set this must be the wildcard character itself, since isSingleChar compares
     * it with "_".
     */
    private final String text;
    private final boolean wildcard;

    public LikeToken(String text, boolean wildcard) {
        this.text = text;
        this.wildcard = wildcard;
    }

    public boolean isWildcard() {
        return wildcard;
    }

    /**
     * True for '_', the wildcard that matches exactly one character.
     */
    public boolean isSingleChar() {
        return wildcard && text.equals("_");
    }
}
