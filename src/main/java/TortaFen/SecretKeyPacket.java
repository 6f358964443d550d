package TortaFen;

/**
 * Secret-Key packet (tag 5); the body is kept raw.
 */
public class SecretKeyPacket extends PgpPacket {

    public SecretKeyPacket() {
        setType(5);
    }
}
