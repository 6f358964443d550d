package TortaFen;

import java.nio.charset.StandardCharsets;

/**
 * Text decoding for feeds.
 */
class FeedText
{
    /** Decodes UTF-8 and drops a leading byte order mark. */
    static String decode(byte b[])
    {
        // Malformed bytes become U+FFFD instead of raising an error.
        String s = new String(b, StandardCharsets.UTF_8);
        return s.startsWith("\uFEFF") ? s.substring(1) : s;
    }
}
