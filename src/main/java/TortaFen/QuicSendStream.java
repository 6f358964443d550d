/*
 * Tracks one QUIC stream's outgoing data, and also reassembles incoming stream frames in a receive
 * buffer. write accepts bytes into sendBuffer up to availableSendWindow. nextFrame first resends
 * lost frames from pendingFrames, then cuts new bytes from sendBuffer at nextOffset; it charges
 * each frame to the flow controller and records it in sentFrames by offset. onFrameAcked drops a
 * frame and releases its bytes from bufferedBytes, while onFrameLost queues it for resending and
 * refunds its flow credit. The low two bits of the stream id give the stream type, which picks the
 * initial stream limit and which side may write.
 */
package TortaFen;

import java.util.Hashtable;
import java.util.Vector;

public class QuicSendStream extends QuicStreamBase {

    private long streamId = 0L;
    private int streamType = 0;
    private boolean closed = false;
    /**
     * Number of bytes the most recent write accepted, including one that then threw because it
     * could not take everything.
     */
    private int lastChunkSize = 0;
    private boolean active = false;
    //Stream data blocked
    private boolean blocked = false;
    //data ready to be sent
    private SendBuffer sendBuffer = new SendBuffer();
    //data recently lost, ready to re-transmit
    private Vector pendingFrames = new Vector();
    //unacknowledged frames indexed by byte offset
    private Hashtable sentFrames = new Hashtable();
    //total bytes in send buffer, sent frames, pending frames
    private int bufferedBytes = 0;
    //next byte offset
    private long nextOffset = 0L;
    /**
     * Set by handleReset and setFinalSize; once set, checkWritable rejects every further write.
     */
    private boolean stopSending = false;
    //final write operation
    private boolean finalWrite = false;
    /**
     * Reorders incoming stream frames by offset so readFrame can return only contiguous bytes.
     */
    private ReceiveBuffer receiveBuffer = new ReceiveBuffer();
    private boolean sendPending = false;

    /**
     * Sticky: once any received frame has FIN, this stays true.
     */
    private boolean finReceived = false;
    private long finalSize = 0L;
    private StreamFlowController flowController = null;
    private QuicConnection connection = null;

    public QuicSendStream(QuicConnection conn, long streamId) {
        // Masking with 3 keeps the type in 0..3. For example, stream id 5 gives type 1 and id 10
        // gives type 2.
        this.streamType = (int) (streamId & 3L);
        this.streamId = streamId;
        this.connection = conn;
        TransportParameters transportParameters = conn.getHandshake().getTransportParameters();
        long maxData = transportParameters.initialMaxStreamDataUni;
        // For bidirectional types the local limit applies when the type matches this side (0 on a
        // client, 1 on a server), and the remote limit applies otherwise. Types 2 and 3 keep the
        // unidirectional limit.
        if (streamType == 0 || streamType == 1) {
            //bidirectional
            if (streamType == 0 && conn.isClient() || streamType == 1 && !conn.isClient()) {
                maxData = transportParameters.initialMaxStreamDataBidiLocal;
            } else {
                maxData = transportParameters.initialMaxStreamDataBidiRemote;
            }
        }
        // The controller gets both connection-level limits plus the stream limit chosen above.
        flowController = new StreamFlowController(conn, this.streamId, conn.getSendFlowLimit(), conn.getReceiveFlowLimit(), maxData);
    }


    /**
     * Accepted bytes stay buffered even when the call then throws error 135, so the caller must
     * read getLastChunkSize to learn how much was taken. For example, size 1000 with a window of
     * 600 buffers 600 bytes, adds 600 to bufferedBytes, then throws.
     */
    public int write(byte[] data, int offset, int size, boolean isFinal) {
        checkWritable();
        lastChunkSize = (int) Math.min(size, availableSendWindow());
        if (lastChunkSize > 0) {
            sendBuffer.write(data, offset, lastChunkSize);
        }

        bufferedBytes += lastChunkSize;
        if (lastChunkSize < size) {
            // blocked is true only when the connection has no credit left; that makes the next
            // acknowledgement notify the connection.
            blocked = connection.getAvailableCredit() == 0;
            throw new ErrorCodeException(135, "Operation would block." );
        }

        // active and finalWrite are set only when the whole chunk was accepted, so a partially
        // accepted final write leaves finalWrite unchanged.
        active = true;
        finalWrite = isFinal;
        return lastChunkSize;
    }

    public byte[] readFrame(StreamFrame streamFrame) {
        active = true;
        finReceived |= streamFrame.isFin();
        // A frame with no offset field starts at 0; finReceived stays set once a FIN has come.
        long absoluteOffset = streamFrame.hasOffset() ? streamFrame.offset : 0;
        // Duplicates (-1) and out-of-order frames (1) are only logged; either way the call returns
        // whatever bytes are now contiguous.
        switch (receiveBuffer.add(absoluteOffset, streamFrame.data)) {
            case -1:
                connection.logDebug("Duplicated Stream Frame received: stream id: " + streamFrame.streamId + ", offset: " + absoluteOffset + ", expected offset: " + receiveBuffer.getExpectedOffset());
                break;
            case 1:
                connection.logDebug("Out of order Stream Frame received: stream id: " + streamFrame.streamId + ", offset: " + absoluteOffset + ", expected offset: " + receiveBuffer.getExpectedOffset());
                break;
            default:
                break;
        }
        return receiveBuffer.readAvailable();
    }

    public void handleReset(ResetFrame resetFrame) {
        // Drops all unsent, lost and unacknowledged data and blocks new writes; nextOffset keeps
        // its value.
        sendBuffer = new SendBuffer();
        pendingFrames.clear();
        sentFrames.clear();
        bufferedBytes = 0;
        stopSending = true;
    }

    public void handleStopSending(StopSendingFrame stopSendingFrame) {
        // Clears only the received data; the send side and its buffers are left as they are.
        receiveBuffer.clear();
        sendPending = true;
    }

    /**
     * Marks the stream closed and stopped, so nextFrame returns null and write throws from then
     * on.
     */
    public void setFinalSize(long finalSize) {
        sendPending = true;
        stopSending = true;
        closed = true;
        this.finalSize = finalSize;
    }

    public StreamFrame nextFrame(int maxBytes) {
        if (isClosed() || !hasDataToSend())
            return null;

        // The requested size is clamped to the stream flow window before any frame is chosen.
        if (maxBytes > flowController.getAvailableWindow())
            maxBytes = (int) flowController.getAvailableWindow();

        StreamFrame frame = null;

        // Lost frames are resent whole and keep their original offset. The first one in queue
        // order that fits in maxBytes is taken, and a larger frame waits for a bigger maxBytes.
        if (pendingFrames.size() > 0) {
            for (int i = 0; i < pendingFrames.size(); i++) {
                StreamFrame streamFrame = (StreamFrame) pendingFrames.get(i);
                if (maxBytes >= streamFrame.data.length) {
                    pendingFrames.removeElementAt(i);
                    frame = streamFrame;
                    break;
                }
            }

        }

        if (frame == null && sendBuffer.available() > 0) {
            // New data is cut from the buffer at nextOffset, up to maxBytes, and nextOffset then
            // moves past it.
            byte[] bytes = sendBuffer.read(maxBytes);
            frame = new StreamFrame(streamId, nextOffset, bytes.length, bytes, false);
            nextOffset += bytes.length;
        }

        if (frame != null) {
            // Each frame, new or resent, is charged to the flow controller and recorded by offset,
            // so a resent frame replaces its own earlier entry.
            flowController.consume(frame.data.length);
            HashtableUtil.put(this.sentFrames, frame.offset, frame);
        }

        // FIN is set only on the frame that ends the stream after a final write; a resent frame
        // carries it only if it ends there.
        if (finalWrite && sendBuffer.available() == 0 && frame != null && frame.offset + frame.data.length == nextOffset) {
            frame.setFin(true);
        }

        return frame;
    }

    public boolean hasDataToSend() {
        // Counts only data not yet handed out; frames that were sent but not yet acknowledged do
        // not make this true.
        return sendBuffer.available() > 0 || pendingFrames.size() > 0;
    }

    public int pendingBytes() {
        // Sums unsent buffer bytes and the bytes of lost frames waiting to be resent, excluding
        // frames that are in flight.
        int count = sendBuffer.available();
        if (pendingFrames.size() > 0) {
            for (int i = 0; i < pendingFrames.size(); i++) {
                StreamFrame streamFrame = (StreamFrame) pendingFrames.get(i);
                count += streamFrame.data.length;
            }
        }
        return count;
    }

    /**
     * Builds closing frames without sending them. A writable side gets a zero-length FIN frame at
     * nextOffset when finalSize is 0, or a StopSendingFrame otherwise. A receiving side gets a
     * ResetFrame, so a bidirectional stream without a final write gets two frames.
     */
    public Vector getPendingFrames() {
        Vector pending = new Vector();
        if (isWritable()) {
            if (finalSize == 0) {
                pending.add(new StreamFrame(streamId, nextOffset, 0, ByteArrays.EMPTY, true));
            } else {
                pending.add(new StopSendingFrame(streamId, finalSize, nextOffset));
            }
        }
        if (isReceiveSide()) {
            pending.add(new ResetFrame(streamId, finalSize));
        }
        return pending;
    }

    public void onFrameAcked(StreamFrame frame) {
        // Acknowledgement releases the frame's bytes from the 1 MiB buffer budget. A blocked
        // writer is notified once and the flag cleared.
        sentFrames.remove(frame.offset);
        bufferedBytes -= frame.data.length;
        if (blocked) {
            blocked = false;
            connection.notifyStreamWritable(streamId);
        }
    }

    public void onFrameLost(StreamFrame frame) {
        // The lost frame is requeued and its credit returned by consuming a negative amount.
        // bufferedBytes is unchanged because the bytes are still held for resending.
        sentFrames.remove(frame.offset);
        pendingFrames.add(frame);
        flowController.consume(-1 * frame.data.length);
    }

    public StreamFlowController getFlowController() {
        return flowController;
    }

    private boolean isWritable() {
        // A final write ends writability for every type. Otherwise bidirectional streams are
        // writable by both sides, type 2 only by a client and type 3 only by a server.
        if (finalWrite)
            return false;
        else if (streamType == 0 || streamType == 1)
            return true;
        else if (streamType == 2)
            return connection.isClient();
        else {
            if (streamType == 3) {
                return !connection.isClient();
            } else
                return false;
        }
    }

    private boolean isReceiveSide() {
        // Mirrors isWritable without the final-write check: type 2 is received by a server and
        // type 3 by a client.
        if (streamType == 0 || streamType == 1) {
            return true;
        } else if (streamType == 2) {
            return !connection.isClient();
        } else {
            if (streamType == 3) {
                return connection.isClient();
            } else {
                return false;
            }

        }
    }

    /**
     * Closed, stopped, and wrong-direction unidirectional streams all fail with error 1003;
     * bidirectional types pass the switch untouched.
     */
    private void checkWritable() {
        if (closed)
            throw new ErrorCodeException(1003, "Cannot write to a closed stream");

        if (stopSending)
            throw new ErrorCodeException(1003, "Cannot write to a stop sending stream");

        switch (streamType) {
            case 2:
                if (!connection.isClient())
                    throw new ErrorCodeException(1003, "Server cannot write to a Client-Initiated Unidirectional Stream");
                else
                    break;
            case 3:
                if (connection.isClient())
                    throw new ErrorCodeException(1003, "Client cannot write to a Server-Initiated Unidirectional Stream");
                else
                    break;
        }
    }

    public long availableSendWindow() {
        // Result = max(0, min(min(stream window, connection window) - pending bytes, 1 MiB -
        // bufferedBytes)). For example, stream 5000, connection 3000, pending 1000 and
        // bufferedBytes 1048000 give min(2000, 576) = 576.
        long streamBlock = flowController.getAvailableWindow();
        int pending = pendingBytes();
        int maxBufferSize = 0x100000;
        int availableBuffer = maxBufferSize - bufferedBytes;

        long availableWindow = Math.min(
                Math.min(streamBlock, connection.getConnectionSendWindow()) - pending, availableBuffer);

        return Math.max(availableWindow, 0);
    }

    /**
     * Leaves the connection and flow controller null and the stream id and type at 0.
     */
    public QuicSendStream() {
        super();
    }

    public long getStreamId() {
        return streamId;
    }

    public int getDirection() {
        return streamType;
    }

    public int getLastChunkSize() {
        return lastChunkSize;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean hasSendCredit() {
        // Credit needs both the connection's permission to send and a positive window from
        // availableSendWindow.
        if (!connection.canSend()) {
            return false;
        } else {
            return availableSendWindow() > 0;
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean hasUnackedBytes() {
        // bufferedBytes also counts unsent buffer bytes, so this is true while any written byte is
        // not yet acknowledged or reset.
        return bufferedBytes > 0;
    }

    public boolean isFinReceived() {
        return finReceived;
    }

}
