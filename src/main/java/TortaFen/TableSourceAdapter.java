/*
 * Binds SourceAdapterBase to the record, object and result types for a table, adding only a
 * constructor.
 */
package TortaFen;

class TableSourceAdapter extends SourceAdapterBase<SourceRecord, Object, SourceResult> implements TableSource {
    public TableSourceAdapter(Table enclosingTable) {
        super(enclosingTable);
    }
}
