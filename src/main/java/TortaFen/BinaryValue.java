package TortaFen;

public class BinaryValue extends cgb
{

    private int format;
    private nla filename;
    private long modificationTime;
    private nla data;

    /**
     * New values start with format 98 and the current time as modification time.
     */
    public BinaryValue()
    {
        filename = new nla();
        data = new nla();
        b(11);
        format = 98;
        modificationTime = meb.o();
    }

    public int getFormat()
    {
        w();
        return format;
    }

    public void setFormat(int newformat)
    {
        // x() runs only when the format really changes.
        if (format != newformat)
        {
            format = newformat;
            x();
        }
    }

    public String getFilename()
    {
        w();
        return filename.a();
    }

    public void setFilename(String filename)
    {
        // meb.g(filename) forces the store even when the name compares equal.
        if (meb.g(filename) || !this.filename.c(filename))
        {
            this.filename.b(filename);
            x();
        }
    }

    public long getModificationTime()
    {
        w();
        return modificationTime;
    }

    public byte[] getData()
    {
        w();
        return data.b();
    }

    public int getDataLength()
    {
        w();
        return data.d();
    }

    public void appendData(byte data[], int length)
    {
        this.data.b(data, length);
        x();
    }

    @Override
    public int g()
    {
        return 2;
    }

    /**
     * Total length is the count in the second header byte plus the four header bytes, so 0x10 in
     * header[1] gives 20.
     */
    public int computeLength(byte header[])
    {
        // second header byte carries the length of the remaining fields
        int headerLength = header[1] & 0xff;
        return headerLength + 4;
    }

    /**
     * Writes in a fixed order: format byte, filename length byte and filename, modification time,
     * then the raw data. j() reads back in the same order.
     */
    @Override
    protected void a(nla buf)
        throws tla
    {
        a(buf, format, 1);
        if (filename.d() <= 0)
            a(buf, 0, 1);
        else
        {
            // The length byte holds the encoded byte count of the name, not its character count.
            a(buf, qla.l(filename.a()).length, 1);
            a(buf, filename.a());
        }
        a(buf, modificationTime);
        buf.a(data.b(), data.d());
    }

    @Override
    protected void j()
        throws tla
    {
        format = g(1);
        filename.c();
        b(filename, g(1));
        modificationTime = F();
        data.c();
        a(data, -1);
    }

    @Override
    protected void k()
        throws tla
    {
        f = 0;
        g = 0;
        // Reads at most 131072 bytes; g stays 0 when nothing is read.
        int len = f(e, 131072);
        if (len > 0)
            g = len;
    }

    @Override
    protected void l()
        throws tla
    {
        g(e, g);
        g = 0;
    }

    @Override
    public String toString()
    {
        super.toString();
        a.a("\r\n\tFormat: ");
        a.a(meb.p(getFormat()));
        a.a("\r\n\tFilename: ");
        a.a(getFilename());
        a.a("\r\n\tModification Date: ");
        meb.a(getModificationTime(), "dd-MMM-yyyy HH:mm:ss", a);
        a.a("\r\n\tData: ");
        // Dynamic data shows only its length; formats 116 and 117 are printed with one meb
        // routine, every other format with another.
        if (I() || J())
        {
            a.a("[Dynamic Data]");
            if (I())
            {
                a.a(", len = ");
                a.a(G());
            }
        } 
        else if (getFormat() == 116 || getFormat() == 117)
            meb.a(a, getData(), 0, getDataLength());
        else
            meb.b(getData(), getDataLength(), a);
        return a.a();
    }

}
