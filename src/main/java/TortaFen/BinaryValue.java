package TortaFen;

public class BinaryValue extends StreamedPacket
{

    private int format;
    private TextBuffer filename;
    private long modificationTime;
    private TextBuffer data;

    /**
     * New values start with format 98 and the current time as modification time.
     */
    public BinaryValue()
    {
        filename = new TextBuffer();
        data = new TextBuffer();
        setType(11);
        format = 98;
        modificationTime = PgpUtil.currentTime();
    }

    public int getFormat()
    {
        ensureLoaded();
        return format;
    }

    public void setFormat(int newformat)
    {
        // markChanged() runs only when the format really changes.
        if (format != newformat)
        {
            format = newformat;
            markChanged();
        }
    }

    public String getFilename()
    {
        ensureLoaded();
        return filename.getString();
    }

    public void setFilename(String filename)
    {
        // SettingsUtil.isNullOrEmpty(filename) forces the store even when the name compares equal.
        if (SettingsUtil.isNullOrEmpty(filename) || !this.filename.contentEquals(filename))
        {
            this.filename.set(filename);
            markChanged();
        }
    }

    public long getModificationTime()
    {
        ensureLoaded();
        return modificationTime;
    }

    public byte[] getData()
    {
        ensureLoaded();
        return data.getBytes();
    }

    public int getDataLength()
    {
        ensureLoaded();
        return data.length();
    }

    public void appendData(byte data[], int length)
    {
        this.data.append(data, length);
        markChanged();
    }

    @Override
    public int getContentStartLength()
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
     * then the raw data. readBody() reads back in the same order.
     */
    @Override
    protected void writeBody(TextBuffer buf)
        throws ErrorCodeException
    {
        writeNumber(buf, format, 1);
        if (filename.length() <= 0)
            writeNumber(buf, 0, 1);
        else
        {
            // The length byte holds the encoded byte count of the name, not its character count.
            writeNumber(buf, SettingsUtil.toUtf8Bytes(filename.getString()).length, 1);
            writeString(buf, filename.getString());
        }
        writeTime(buf, modificationTime);
        buf.append(data.getBytes(), data.length());
    }

    @Override
    protected void readBody()
        throws ErrorCodeException
    {
        format = readNumber(1);
        filename.clear();
        readBytes(filename, readNumber(1));
        modificationTime = readTime();
        data.clear();
        readBytes(data, -1);
    }

    @Override
    protected void readChunk()
        throws ErrorCodeException
    {
        chunkOffset = 0;
        chunkCount = 0;
        // Reads at most 131072 bytes; chunkCount stays 0 when nothing is read.
        int len = readContent(inputStream, 131072);
        if (len > 0)
            chunkCount = len;
    }

    @Override
    protected void releaseChunk()
        throws ErrorCodeException
    {
        consumeContent(inputStream, chunkCount);
        chunkCount = 0;
    }

    @Override
    public String toString()
    {
        super.toString();
        info.append("\r\n\tFormat: ");
        info.append(PgpUtil.literalFormatName(getFormat()));
        info.append("\r\n\tFilename: ");
        info.append(getFilename());
        info.append("\r\n\tModification Date: ");
        PgpUtil.appendDate(getModificationTime(), "dd-MMM-yyyy HH:mm:ss", info);
        info.append("\r\n\tData: ");
        // Dynamic data shows only its length; formats 116 and 117 are printed with one PgpUtil
        // routine, every other format with another.
        if (hasInputStream() || hasOutputStream())
        {
            info.append("[Dynamic Data]");
            if (hasInputStream())
            {
                info.append(", len = ");
                info.append(getContentLength());
            }
        } 
        else if (getFormat() == 116 || getFormat() == 117)
            PgpUtil.appendText(info, getData(), 0, getDataLength());
        else
            PgpUtil.appendHex(getData(), getDataLength(), info);
        return info.getString();
    }

}
