package TortaFen;

/**
 * Frame that ends the sending of a stream, with an error code and the stream's final size.
 */
class StopSendingFrame {
    public long streamId = 0L;
    public long errorCode = 0L;
    public long finalSize = 0L;

    /**
     * The fields stay public and writable; this only constructor always overwrites their zero
     * defaults.
     */
    public StopSendingFrame(long streamId, long errorCode, long finalSize) {
        this.streamId = streamId;
        this.errorCode = errorCode;
        this.finalSize = finalSize;
    }
}
