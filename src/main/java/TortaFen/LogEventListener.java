package TortaFen;

/**
 * Receives the events of a custom log destination.
 */
interface LogEventListener
{
    /**
     * Gets each event's numeric code together with its message text.
     */
    void onLog(int code, String message);
}
