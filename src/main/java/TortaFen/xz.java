package TortaFen;

/**
 * A file entry: size, kind and the hidden and read-only flags.
 */
class xz
{
    private long size;
    private int kind;
    private boolean hidden;
    private boolean readOnly;

    public xz(long size, int kind, boolean hidden, boolean readOnly)
    {
        this.size = size;
        this.kind = kind;
        this.hidden = hidden;
        this.readOnly = readOnly;
    }

    public long b()
    {
        return size;
    }

    public int d()
    {
        return kind;
    }

    public boolean i()
    {
        return hidden;
    }

    public boolean h()
    {
        return readOnly;
    }
}
