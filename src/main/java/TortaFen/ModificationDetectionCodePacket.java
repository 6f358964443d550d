package TortaFen;

/**
 * Modification Detection Code packet (tag 19); the body is kept raw.
 */
public class ModificationDetectionCodePacket extends PgpPacket {

    public ModificationDetectionCodePacket() {
        // Tag 19 is above 15, so setType starts this packet in the new format.
        setType(19);
    }
}
