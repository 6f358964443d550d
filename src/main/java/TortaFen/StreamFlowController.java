package TortaFen;

/**
 * Flow control of one stream: the window the peer allows on it less the bytes sent. Sent bytes are
 * also taken from the connection's credit.
 */
class StreamFlowController {
    private QuicConnection connection = null;
    private long maxData = 0L;
    private long consumed = 0L;

    /**
     * The connection limits are kept by the connection itself.
     */
    public StreamFlowController(QuicConnection connection, long streamId, long sendLimit, long receiveLimit, long maxData) {
        this.connection = connection;
        this.maxData = maxData;
    }

    /**
     * The smaller of the stream's window and the connection's send credit.
     */
    public long getAvailableWindow() {
        // Example: window 1000, 400 consumed and connection credit 300 give 300, because the
        // connection's credit caps the stream.
        return Math.min(maxData - consumed, connection.getConnectionSendWindow());
    }

    /**
     * Counts sent bytes; a negative count gives the bytes of a lost frame back.
     */
    public void consume(long bytes) {
        // Stream and connection counts move by the same amount, so giving bytes back restores
        // both.
        consumed += bytes;
        connection.consume(bytes);
    }
}
