/*
 * A FileEntry subclass that adds nothing and passes all four values to FileEntry.
 */
package TortaFen;

/**
 * A directory entry.
 */
class DirectoryEntry extends FileEntry
{
    public DirectoryEntry(long size, int kind, boolean hidden, boolean readOnly)
    {
        super(size, kind, hidden, readOnly);
    }
}
