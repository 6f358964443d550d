package TortaFen;

/**
 * Secret-Subkey packet (tag 7); the body is kept raw.
 */
public class SecretSubkeyPacket extends PgpPacket {

    public SecretSubkeyPacket() {
        setType(7);
    }
}
