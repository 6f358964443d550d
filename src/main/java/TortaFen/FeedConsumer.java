package TortaFen;

/**
 * Takes the records of a feed: one reusable item record, passed on after each item, and the info
 * record for the feed's own elements.
 */
interface FeedConsumer
{
    /**
     * The same record is reused, so copy any values kept past consume.
     */
    FeedRecord getItemRecord();

    FeedRecord getInfoRecord();

    void consume(FeedRecord rec) throws FeedStoppedException, ConnectorException;
}
