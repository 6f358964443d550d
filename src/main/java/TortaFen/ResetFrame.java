package TortaFen;

/**
 * Frame that asks the peer to stop sending on a stream, with an error code.
 */
class ResetFrame {
    /**
     * Both values are set at construction and read directly as public fields.
     */
    public long streamId = 0L;
    public long errorCode = 0L;

    public ResetFrame(long streamId, long errorCode) {
        this.streamId = streamId;
        this.errorCode = errorCode;
    }
}
