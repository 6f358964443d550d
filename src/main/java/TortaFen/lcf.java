package TortaFen;

/**
 * Receives the events of a custom log destination.
 */
interface lcf
{
    void a(int code, String message);
}
