package TortaFen;

/**
 * Thrown by a feed consumer to stop the feed; later items are skipped.
 */
class FeedStoppedException extends Exception
{
    /**
     * Has no message or cause; its type alone signals the stop.
     */
    public FeedStoppedException()
    {
    }
}
