package TortaFen;

import java.util.Vector;

/**
 * Base of the log destinations. Subclasses open, write and close under lock.
 */
abstract class LogWriter {

    /**
     * Each writer has its own lock object, so two writers do not contend on it.
     */
    protected final Object lock = new Object();

    /** The destination named by the first constructor argument, e.g. the log file path. */
    protected String filePath;

    /**
     * Keeps the destination; no writer reads the log type or the module names.
     */
    public LogWriter(String filePath, String logType, Vector sources) {
        // logType and sources are accepted but not stored, so subclasses cannot read them.
        this.filePath = filePath;
    }

    protected abstract void open() throws Exception;

    protected abstract void write(int level, String event, boolean force) throws Exception;

    protected abstract void close() throws Exception;
}
