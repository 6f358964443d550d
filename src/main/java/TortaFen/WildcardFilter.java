/*
 * Accepts only regular files whose names match a wildcard pattern, "*" unless given, checked with
 * WildcardMatcher.
 */
package TortaFen;

import java.io.File;
import java.io.FilenameFilter;

class WildcardFilter implements FilenameFilter {

    private String pattern = "*";

    public WildcardFilter() {
    }

    public WildcardFilter(String wildcardPattern) {
        pattern = wildcardPattern;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The entry is rebuilt from the directory's absolute path so that isFile tests the real
        // entry and rejects matching directories.
        File file = new File(dir.getAbsolutePath(), name);
        return file.isFile() && WildcardMatcher.matches(name, pattern);
    }

}
