package TortaFen;

/**
 * Base of the objects that hold a key with its packets.
 */
abstract class PacketBase {
}
