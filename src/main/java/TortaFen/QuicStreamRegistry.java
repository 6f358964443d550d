package TortaFen;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Registry of all QUIC streams. Controls stream ids and limits stream creation to
 * the configured limits.
 */
class QuicStreamRegistry {
    private Hashtable streams = new Hashtable();
    /**
     * Sequence counter; each id uses it shifted left two bits, leaving the low two bits for the
     * type.
     */
    private long nextId = 0;
    private QuicConnection connection = null;
    private Vector closedIds = new Vector();

    /**
     * Limits begin at 0, so canOpen refuses every stream until they are set.
     */
    private long localBidiLimit = 0;
    private long localUniLimit = 0;
    private long remoteBidiLimit = 0;
    private long remoteUniLimit = 0;

    public QuicStreamRegistry(QuicConnection connection) {
        this.connection = connection;
    }

    /**
     * Creates and opens a QUIC stream with the next free id of the requested type.
     * @return stream If the stream was created or null otherwise.
     */
    public QuicSendStream createStream(boolean client, boolean unidirectional) {
        long id = nextStreamId(client, unidirectional);
        return openStream(id);
    }

    /**
     * Opens the stream with the given ID.
     * @return The stream or null if the limit for its type is reached.
     */
    public QuicSendStream openStream(long id) {
        if (!canOpen(id))
            return null;

        QuicSendStream stream = new QuicSendStream(connection, id);
        HashtableUtil.put(streams, Long.valueOf(id), stream);
        return stream;
    }

    /**
     * Returns a stream with a given id or null if it doesn't exist.
     */
    public QuicSendStream getStream(long streamId) {
        return (QuicSendStream) HashtableUtil.get(streams, Long.valueOf(streamId));
    }

    /**
     * Removes the stream.
     */
    public void removeStream(long streamId) {
        streams.remove(Long.valueOf(streamId));
        // Closed ids are kept for containsClosed even after the stream is gone.
        closedIds.add(Long.valueOf(streamId));
    }

    /**
     * Removes all streams.
     */
    public void clearStreams() {
        KeyIterator iterator = HashtableUtil.keys(streams);
        while(iterator.hasNext())
            closedIds.add(iterator.next());
        streams.clear();
    }

    /**
     * Linear scan over every id ever closed; cost grows with the number of closed streams.
     */
    public boolean containsClosed(long streamId) {
        for(int i = 0; i < closedIds.size(); i++)
            if(((Long)closedIds.get(i)).longValue() == streamId)
                return true;
        return false;
    }

    public long getLocalBidiLimit() {
        return localBidiLimit;
    }

    public void setLocalBidiLimit(long value) {
        localBidiLimit = value;
    }

    public long getLocalUniLimit() {
        return localUniLimit;
    }

    public void setLocalUniLimit(long value) {
        localUniLimit = value;
    }

    public long getRemoteBidiLimit() {
        return remoteBidiLimit;
    }

    public void setRemoteBidiLimit(long value) {
        remoteBidiLimit = value;
    }

    public long getRemoteUniLimit() {
        return remoteUniLimit;
    }

    public void setRemoteUniLimit(long value) {
        remoteUniLimit = value;
    }

    private boolean canOpen(long streamId) {
        final int mask = 0x03;
        // Bit 0 set means server-initiated, bit 1 set means unidirectional, as built in
        // nextStreamId.
        int type = (int) (streamId & mask);
        long limit = 0;
        int count = countStreams(type);

        // The two low bits of the id select the stream type; the limit used depends on the connection role.
        if (type == 0x00) {
            limit = connection.isServer() ? getRemoteBidiLimit() : getLocalBidiLimit();
        }
        else if (type == 0x01) {
            limit = connection.isServer() ? getLocalBidiLimit() : getRemoteBidiLimit();
        }
        else if (type == 0x02) {
            limit = connection.isServer() ? getRemoteUniLimit() : getLocalUniLimit();
        }
        else {
            limit = connection.isServer() ? getLocalUniLimit() : getRemoteUniLimit();
        }


        // Only open streams count, so removing a stream frees a slot for its type.
        return count < limit;
    }

    private int countStreams(int type) {
        int count = 0;
        final int mask = 0x03;
        KeyIterator iterator = HashtableUtil.keys(streams);
        while(iterator.hasNext()) {
            long streamId = ((Long)iterator.next()).longValue();
            if((streamId & mask) == type) count++;
        }
        return count;
    }

    private long nextStreamId(boolean client, boolean unidirectional) {
        // The mask keeps the id non-negative if the shift overflows into the sign bit.
        long streamId = (nextId << 2) & 0x7fffffffffffffffL;

        // Bit 0 marks a server-initiated stream and bit 1 a unidirectional one.
        if (!client)
            streamId += 1;

        if (unidirectional)
            streamId += 2;

        // nextId rises even when openStream refuses the id, so refused ids are not reused.
        nextId++;
        return streamId;
    }
}
