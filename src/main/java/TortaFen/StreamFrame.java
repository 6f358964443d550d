package TortaFen;

/**
 * QUIC STREAM frame: length bytes of a stream at an offset, with the FIN flag.
 */
class StreamFrame {
    public long streamId = 0L;
    public long offset = 0L;
    //exactly the frame's length bytes
    public byte[] data = null;
    private boolean fin = false;

    public StreamFrame(long streamId, long offset, int length, byte[] data, boolean fin) {
        this.streamId = streamId;
        this.offset = offset;
        this.data = data;
        this.fin = fin;
    }

    public boolean isFin() {
        return fin;
    }

    public void setFin(boolean fin) {
        this.fin = fin;
    }

    /**
     * The offset field is left out of a frame that starts the stream.
     */
    public boolean hasOffset() {
        // Offset 0 counts as absent, so a frame starting the stream has no offset field; any other
        // offset, however small, is written.
        return offset != 0;
    }
}
