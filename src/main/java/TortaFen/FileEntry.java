/*
 * Holds a file's size, kind, hidden flag and read-only flag. They are set once by the constructor
 * and only read back through the getters, since nothing here changes them afterwards.
 */
package TortaFen;

/**
 * A file entry: size, kind and the hidden and read-only flags.
 */
class FileEntry
{
    private long size;
    private int kind;
    private boolean hidden;
    private boolean readOnly;

    public FileEntry(long size, int kind, boolean hidden, boolean readOnly)
    {
        this.size = size;
        this.kind = kind;
        this.hidden = hidden;
        this.readOnly = readOnly;
    }

    public long getSize()
    {
        return size;
    }

    public int getKind()
    {
        return kind;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }
}
