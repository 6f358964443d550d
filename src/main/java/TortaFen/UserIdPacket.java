package TortaFen;

/**
 * User ID packet (tag 13); the body is kept raw.
 */
public class UserIdPacket extends PgpPacket {

    public UserIdPacket() {
        // Every instance starts with tag 13, whatever body it later carries.
        setType(13);
    }
}
