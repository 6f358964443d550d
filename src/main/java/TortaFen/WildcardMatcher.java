package TortaFen;

/**
 * Matches a whole name against a pattern where '*' stands for any run of characters and '?' for
 * one character. Letter case counts.
 */
class WildcardMatcher {

    /**
     * Example: a*c matches abbc but not abcd, and ?b matches ab but not b.
     */
    static boolean matches(String name, String pattern) {
        int n = 0, p = 0, star = -1, mark = 0;
        while (n < name.length()) {
            if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == name.charAt(n))) {
                n++;
                p++;
            } else if (p < pattern.length() && pattern.charAt(p) == '*') {
                // Remembers the star and the name position it started at; the star first matches
                // nothing.
                star = p++;
                mark = n;
            } else if (star >= 0) {
                // let the last '*' take one more character and retry
                p = star + 1;
                n = ++mark;
            } else {
                return false;
            }
        }
        // Trailing stars match the empty rest, so an empty pattern matches only an empty name.
        while (p < pattern.length() && pattern.charAt(p) == '*') {
            p++;
        }
        return p == pattern.length();
    }
}
