package TortaFen;

/**
 * Generic base of the adapters of a table, over record type R, key type K and result type S.
 */
class SourceAdapterBase<R, K, S> {
    protected final Table table;

    /**
     * The enclosing table is set once here and never replaced, since the field is final.
     */
    public SourceAdapterBase(Table enclosingTable) {
        this.table = enclosingTable;
    }
}
