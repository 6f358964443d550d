package TortaFen;

/**
 * User Attribute packet (tag 17); the body is kept raw.
 */
public class UserAttributePacket extends PgpPacket {

    public UserAttributePacket() {
        // Every instance starts with tag 17, whatever body it later carries.
        setType(17);
    }
}
