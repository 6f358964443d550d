package TortaFen;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Reads and writes whole text files. The mode argument is accepted and not used.
 */
class TextFiles {
    static String read (Charset enc, String path, int mode) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), enc);
    }

    static void write (Charset enc, String data, String path, int mode, boolean append) throws IOException {
        // CREATE makes a missing file. Without append, TRUNCATE_EXISTING replaces all old content.
        Files.write(Paths.get(path), data.getBytes(enc), StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
    }
}
