package TortaFen;

/**
 * A directory entry.
 */
class zz extends xz
{
    public zz(long size, int kind, boolean hidden, boolean readOnly)
    {
        super(size, kind, hidden, readOnly);
    }
}
