package TortaFen;

/**
 * Result of the QUIC handshake: the transport parameters the peer announced.
 */
public class QuicHandshake {
    private TransportParameters transportParameters = null;

    public QuicHandshake(TransportParameters transportParameters) {
        // Set only here and never replaced afterwards.
        this.transportParameters = transportParameters;
    }

    public TransportParameters getTransportParameters() {
        return transportParameters;
    }
}
