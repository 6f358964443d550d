package TortaFen;

/**
 * Takes the records of a feed: one reusable item record, passed on after each item, and the info
 * record for the feed's own elements.
 */
interface btc
{
    etc i();

    etc h();

    void b(etc rec) throws wqc, ConnectorException;
}
