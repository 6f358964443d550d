package TortaFen;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Character sets used for text files.
 */
class Encodings {
    /**
     * Fixed to UTF-8, so text files do not depend on the platform default.
     */
    static final Charset DEFAULT = StandardCharsets.UTF_8;
}
