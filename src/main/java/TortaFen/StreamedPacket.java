package TortaFen;

/**
 * Packet whose content stays in the input stream: the body holds only the bytes before the content,
 * and the content is read chunk by chunk. The content length counts what is left in the current
 * partial chunk, or in the whole packet (-1 when the length is indeterminate).
 */
public class StreamedPacket extends PgpPacket {

    protected PacketInputStream inputStream;
    protected int chunkOffset;
    protected int chunkCount;
    private byte[] chunk;
    private boolean partial;
    private long contentLength;

    @Override
    public boolean isStreamed() {
        return true;
    }

    public void setInputStream(PacketInputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * Number of fixed bytes at the start of the body.
     */
    public int getContentStartLength() {
        return 0;
    }

    public boolean hasInputStream() {
        return inputStream != null;
    }

    /**
     * Packets are only read here, so there is never an output stream.
     */
    public boolean hasOutputStream() {
        return false;
    }

    protected void readChunk() throws ErrorCodeException {
    }

    protected void releaseChunk() throws ErrorCodeException {
    }

    /**
     * Reads up to max content bytes of the current chunk into chunk; -1 at the end of the stream.
     */
    protected int readContent(PacketInputStream in, int max) throws ErrorCodeException {
        // The buffer only grows, so a smaller max reuses the larger array.
        if (chunk == null || chunk.length < max)
            chunk = new byte[max];
        // A known length below max limits the read: 10 bytes left and max 4096 read at most 10. A
        // length of -1 reads up to max.
        return in.read(chunk, contentLength >= 0 && contentLength < max ? (int) contentLength : max);
    }

    /**
     * Counts n content bytes as used; at the end of a partial chunk the next length header is read.
     */
    protected void consumeContent(PacketInputStream in, int n) throws ErrorCodeException {
        // An indeterminate length is never counted down; reading ends at the end of the stream.
        if (contentLength < 0)
            return;
        contentLength -= n;
        if (contentLength == 0 && partial) {
            // The next partial-body header. Its first byte tells how many length bytes follow, and
            // at most four fit here.
            byte[] header = new byte[5];
            header[0] = (byte) in.readByte();
            for (int i = 1; i <= decodeLength(header, true, true); i++)
                header[i] = (byte) in.readByte();
            contentLength = decodeLength(header, true, false);
            // Another partial header keeps the content chunked; otherwise this chunk is the last.
            partial = isPartialLength(header[0]);
        }
    }
}
