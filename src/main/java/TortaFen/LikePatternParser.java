package TortaFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a LIKE pattern into literal runs and wildcards. An escape followed by any character stays
 * in the literal run, escape included; a run of '%' counts as one '%'. The clean pattern is the
 * tokens joined again, so "%%abc%%" gives "%abc%".
 */
public class LikePatternParser {

    private final List<LikeToken> tokens = new ArrayList<LikeToken>();
    private final StringBuilder cleanPattern = new StringBuilder();

    /**
     * A null or empty escape means no escape character.
     */
    public LikePatternParser(String condition, String escape) {
        StringBuilder literal = new StringBuilder();
        boolean afterPercent = false;
        for (int i = 0; i < condition.length(); i++) {
            char c = condition.charAt(i);
            boolean percent = false;
            if (escape != null && escape.length() > 0 && condition.startsWith(escape, i)
                    && i + escape.length() < condition.length()) {
                literal.append(condition, i, i + escape.length() + 1);
                // The loop's i++ then also steps past the escaped character; with escape "\",
                // "\%a" keeps "\%" literal.
                i += escape.length();
            } else if (c == '%' || c == '_') {
                percent = c == '%';
                // Only '%' right after '%' is dropped; '_' never merges, so "__" stays two tokens,
                // and an escaped '%' resets the run.
                if (!(percent && afterPercent)) {
                    add(literal.toString(), false);
                    literal.setLength(0);
                    add(String.valueOf(c), true);
                }
            } else {
                literal.append(c);
            }
            afterPercent = percent;
        }
        add(literal.toString(), false);
    }

    private void add(String text, boolean wildcard) {
        // Empty literal runs are dropped, so a pattern starting with '%' gives no empty first
        // token.
        if (text.length() > 0) {
            tokens.add(new LikeToken(text, wildcard));
            cleanPattern.append(text);
        }
    }

    public LikeToken[] getTokens() {
        return tokens.toArray(new LikeToken[0]);
    }

    public String getCleanPattern() {
        return cleanPattern.toString();
    }
}
