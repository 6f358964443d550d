/*
 * Snapshot of a FileEntry taken when it is built: the size, kind, hidden and read-only flags are
 * copied once, and the entry itself is kept for later lookup.
 */
package TortaFen;

class CachedResult
{

    private FileEntry source;
    long size;
    long position;
    int kind;
    boolean readOnly;
    boolean hidden;

    public CachedResult(FileEntry file, long filePos)
    {
        source = file;
        size = file.getSize();
        position = filePos;
        kind = file.getKind();
        hidden = file.isHidden();
        readOnly = file.isReadOnly();
    }

    /**
     * True only when the source is a DirectoryEntry instance.
     */
    public boolean isDirectory()
    {
        return source instanceof DirectoryEntry;
    }

    public FileEntry getSource()
    {
        return source;
    }

}
