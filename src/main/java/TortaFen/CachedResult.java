package TortaFen;

class CachedResult
{

    private xz source;
    long size;
    long position;
    int kind;
    boolean readOnly;
    boolean hidden;

    /**
     * Copies size, kind and the hidden and read-only flags from the file when built, so later
     * changes to the file are not reflected.
     */
    public CachedResult(xz file, long filePos)
    {
        source = file;
        size = file.b();
        position = filePos;
        kind = file.d();
        hidden = file.i();
        readOnly = file.h();
    }

    /**
     * True only when the source is a zz instance.
     */
    public boolean isDirectory()
    {
        return source instanceof zz;
    }

    public xz getSource()
    {
        return source;
    }

}
