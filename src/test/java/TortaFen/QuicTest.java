/*
 * Exercises the QUIC stream code on its own, with no network. connection builds a QuicConnection
 * whose transport parameters give every stream the same initial window, with the connection credit
 * passed separately. The tests check stream id allocation and retirement in QuicStreamRegistry,
 * then QuicSendStream's send path under stream and connection flow control with loss and acks, and
 * its receive path: reassembly, closing frames and refused writes. SRC holds 1100 bytes whose
 * value at index i is i truncated to a byte, so frame contents can be checked by offset.
 */
package TortaFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class QuicTest {
    private static final byte[] SRC = new byte[1100];
    static {
        for (int i = 0; i < SRC.length; i++) SRC[i] = (byte) i;
    }

    /**
     * The same credit goes to both of the constructor's last two arguments.
     */
    private static QuicConnection connection(boolean client, long streamWindow, long credit) {
        TransportParameters tp = new TransportParameters();
        tp.initialMaxStreamDataUni = tp.initialMaxStreamDataBidiLocal = tp.initialMaxStreamDataBidiRemote = streamWindow;
        return new QuicConnection(client, tp, credit, credit);
    }

    @Test
    void registryOpensAndRetiresStreamsUnderLimits() {
        QuicStreamRegistry reg = new QuicStreamRegistry(connection(true, 1000, 1 << 20));
        // No stream can be created until a limit is set.
        assertNull(reg.createStream(true, false));
        reg.setLocalBidiLimit(2);
        // With a limit of 2 the first two streams get ids 4 and 8, and a third is refused.
        QuicSendStream a = reg.createStream(true, false), b = reg.createStream(true, false);
        assertEquals(4, a.getStreamId());
        assertEquals(0, a.getDirection());
        assertEquals(8, b.getStreamId());
        assertNull(reg.createStream(true, false));
        // Removing stream 4 records it as closed and frees a slot; the next stream gets id 16, and
        // 12 is never used.
        reg.removeStream(4);
        assertTrue(reg.containsClosed(4));
        assertNull(reg.getStream(4));
        assertSame(b, reg.getStream(8));
        assertEquals(16, reg.createStream(true, false).getStreamId());
        reg.setLocalUniLimit(1);
        // The uni and remote bidi limits work the same way, giving ids 22 and 29.
        assertEquals(22, reg.createStream(true, true).getStreamId());
        assertNull(reg.createStream(false, false));
        reg.setRemoteBidiLimit(1);
        assertEquals(29, reg.createStream(false, false).getStreamId());
        // clearStreams removes every live stream and records it as closed; id 12 never existed, so
        // it is not.
        reg.clearStreams();
        assertNull(reg.getStream(16));
        assertTrue(reg.containsClosed(22));
        assertFalse(reg.containsClosed(12));
    }

    @Test
    void sendPathObeysFlowControlAndResendsLostFrames() {
        QuicSendStream s = new QuicSendStream(connection(true, 1000, 1 << 20), 0);
        assertEquals(1000, s.availableSendWindow());
        assertEquals(200, s.write(SRC, 0, 200, false));
        assertEquals(800, s.availableSendWindow());
        // The 900-byte write fails with 135 only after taking the 800 bytes the window allowed;
        // the frames below carry 1000 bytes in total.
        ErrorCodeException e = assertThrows(ErrorCodeException.class, () -> s.write(SRC, 200, 900, true));
        assertEquals(135, e.getCode());
        assertEquals("Operation would block.", e.getMessage());
        assertEquals(800, s.getLastChunkSize());
        // nextFrame caps the data at its argument: 300 first, then the 700 left even though 2000
        // is allowed, and null once nothing is pending.
        StreamFrame f1 = s.nextFrame(300), f2 = s.nextFrame(2000);
        assertEquals(0, f1.offset);
        assertEquals(300, f1.data.length);
        assertEquals(300, f2.offset);
        assertEquals(700, f2.data.length);
        assertEquals(SRC[300], f2.data[0]);
        assertEquals(SRC[999], f2.data[699]);
        assertNull(s.nextFrame(100));
        // A lost frame's 300 bytes are queued again and resent at their original offset.
        s.onFrameLost(f1);
        assertEquals(300, s.pendingBytes());
        StreamFrame again = s.nextFrame(1200);
        assertEquals(0, again.offset);
        assertArrayEquals(f1.data, again.data);
        s.onFrameAcked(f2);
        // Bytes stay unacked until every frame carrying them is acked, including the resend.
        assertTrue(s.hasUnackedBytes());
        s.onFrameAcked(again);
        assertFalse(s.hasUnackedBytes());

        // FIN on the frame that empties a final write; spent connection credit blocks until an ack
        QuicConnection conn = connection(true, 1000, 200);
        QuicSendStream t = new QuicSendStream(conn, 4);
        // All 200 bytes use up the connection's 200 credit.
        t.write(SRC, 0, 200, true);
        StreamFrame a = t.nextFrame(150), b = t.nextFrame(150);
        assertFalse(a.isFin());
        assertTrue(b.isFin());
        assertEquals(50, b.data.length);
        assertFalse(t.hasSendCredit());
        assertEquals(135, assertThrows(ErrorCodeException.class, () -> t.write(SRC, 0, 10, false)).getCode());
        t.onFrameAcked(a);
        // The ack puts the stream's id on the connection's writableStreams list.
        assertEquals(List.of(4L), conn.writableStreams);
        // a lost frame before the end is resent without FIN
        t.onFrameLost(a);
        assertFalse(t.nextFrame(150).isFin());

        // two streams share the connection's credit
        QuicConnection shared = connection(true, 1000, 300);
        QuicSendStream u = new QuicSendStream(shared, 0), v = new QuicSendStream(shared, 4);
        u.write(SRC, 0, 200, false);
        v.write(SRC, 0, 200, false);
        // u takes 200 of the 300 credit, so v gets only the remaining 100.
        assertEquals(200, u.nextFrame(2000).data.length);
        assertEquals(100, v.nextFrame(2000).data.length);
        assertEquals(0, shared.getConnectionSendWindow());
    }

    @Test
    void receiveReassemblesAndClosingQueuesFrames() {
        QuicConnection conn = connection(true, 1000, 1000);
        QuicSendStream s = new QuicSendStream(conn, 0);
        // A frame past the expected offset is held, nothing is returned, and the gap is logged.
        assertEquals(0, s.readFrame(new StreamFrame(0, 5, 3, "fgh".getBytes(), false)).length);
        assertEquals("Out of order Stream Frame received: stream id: 0, offset: 5, expected offset: 0", conn.debugLog.get(0));
        // Filling the gap returns the held bytes as well, 5 + 3 = 8, and records the FIN.
        assertEquals("abcdefgh", new String(s.readFrame(new StreamFrame(0, 0, 5, "abcde".getBytes(), true))));
        assertTrue(s.isFinReceived());
        // Already-delivered bytes return nothing and are logged as duplicates, and the FIN stays
        // recorded.
        assertEquals(0, s.readFrame(new StreamFrame(0, 2, 3, "cde".getBytes(), false)).length);
        assertTrue(s.isFinReceived());
        assertTrue(((String) conn.debugLog.get(1)).startsWith("Duplicated Stream Frame received"));
        // a shorter resend does not cut a held frame
        QuicSendStream h = new QuicSendStream(conn, 8);
        h.readFrame(new StreamFrame(8, 5, 7, ", world".getBytes(), false));
        h.readFrame(new StreamFrame(8, 5, 3, ", w".getBytes(), false));
        // The held 7 bytes survive the shorter resend, so the full text comes out.
        assertEquals("Hello, world", new String(h.readFrame(new StreamFrame(8, 0, 5, "Hello".getBytes(), false))));

        // After s received its FIN, its pending frames begin with a zero-length FIN frame and then
        // a reset for stream 0.
        Vector pending = s.getPendingFrames();
        StreamFrame fin = (StreamFrame) pending.get(0);
        assertTrue(fin.isFin());
        assertEquals(0, fin.data.length);
        assertEquals(0, ((ResetFrame) pending.get(1)).streamId);
        s.write(SRC, 0, 10, false);
        s.nextFrame(100);
        // After 10 bytes were written and sent, the 7 shows up as the error code of both frames,
        // while finalSize is the 10 bytes sent.
        s.setFinalSize(7);
        pending = s.getPendingFrames();
        StopSendingFrame stop = (StopSendingFrame) pending.get(0);
        assertEquals(7, stop.errorCode);
        assertEquals(10, stop.finalSize);
        assertEquals(7, ((ResetFrame) pending.get(1)).errorCode);

        // stop-sending drops held data; reset drops unsent data and stops writes
        QuicSendStream r = new QuicSendStream(conn, 4);
        r.readFrame(new StreamFrame(4, 3, 2, "de".getBytes(), false));
        // Stop-sending drops the held "de", so filling the gap returns only "abc".
        r.handleStopSending(new StopSendingFrame(4, 0, 0));
        assertEquals("abc", new String(r.readFrame(new StreamFrame(4, 0, 3, "abc".getBytes(), false))));
        r.write(SRC, 0, 10, false);
        // Reset drops the 10 unsent bytes, and later writes fail with the stop-sending message.
        r.handleReset(new ResetFrame(4, 0));
        assertEquals(0, r.pendingBytes());
        assertWriteFails(r, "Cannot write to a stop sending stream");
        assertWriteFails(s, "Cannot write to a closed stream");
        // A client may not write on stream 3, and a server may not write on stream 2.
        assertWriteFails(new QuicSendStream(conn, 3), "Client cannot write to a Server-Initiated Unidirectional Stream");
        assertWriteFails(new QuicSendStream(connection(false, 1000, 1000), 2), "Server cannot write to a Client-Initiated Unidirectional Stream");
    }

    /**
     * Every refused write uses code 1003; only the message tells the cases apart.
     */
    private static void assertWriteFails(QuicSendStream s, String message) {
        ErrorCodeException e = assertThrows(ErrorCodeException.class, () -> s.write(SRC, 0, 1, false));
        assertEquals(1003, e.getCode());
        assertEquals(message, e.getMessage());
    }
}
