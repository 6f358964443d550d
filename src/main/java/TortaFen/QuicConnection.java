package TortaFen;

import java.util.Vector;

/**
 * In-process state of one QUIC connection: its role, the handshake with the transport parameters,
 * the connection flow limits and the send credit its streams share. Frames pass in and out through
 * the streams; this class does no I/O.
 */
public class QuicConnection {
    private boolean client = false;
    private QuicHandshake handshake = null;
    private long sendFlowLimit = 0L;
    private long receiveFlowLimit = 0L;
    //connection credit left for sending
    private long sendWindow = 0L;
    //debug lines, oldest first
    public Vector debugLog = new Vector();
    //ids of streams reported writable again
    public Vector writableStreams = new Vector();

    /**
     * The send credit starts at sendFlowLimit and falls as stream data is sent.
     */
    public QuicConnection(boolean client, TransportParameters transportParameters, long sendFlowLimit, long receiveFlowLimit) {
        this.client = client;
        this.handshake = new QuicHandshake(transportParameters);
        this.sendFlowLimit = sendFlowLimit;
        this.receiveFlowLimit = receiveFlowLimit;
        // The credit starts at the full send limit.
        this.sendWindow = sendFlowLimit;
    }

    public boolean isClient() {
        return client;
    }

    public boolean isServer() {
        return !client;
    }

    public QuicHandshake getHandshake() {
        return handshake;
    }

    public long getSendFlowLimit() {
        return sendFlowLimit;
    }

    public long getReceiveFlowLimit() {
        return receiveFlowLimit;
    }

    public long getAvailableCredit() {
        return sendWindow;
    }

    /**
     * Returns the same value as getAvailableCredit.
     */
    public long getConnectionSendWindow() {
        return sendWindow;
    }

    public boolean canSend() {
        // Zero or a negative credit blocks sending.
        return sendWindow > 0;
    }

    /**
     * Takes sent bytes from the send credit; a negative count gives lost bytes back.
     */
    public void consume(long bytes) {
        // The result is not clamped: consuming more than is left drives the credit negative, and
        // canSend stays false until enough is given back.
        sendWindow -= bytes;
    }

    public void logDebug(String line) {
        // Vector methods are synchronized, so adds from several threads keep their order without
        // extra locking.
        debugLog.add(line);
    }

    public void notifyStreamWritable(long streamId) {
        // The id is boxed as a Long; the same id can appear more than once.
        writableStreams.add(Long.valueOf(streamId));
    }
}
