/*
 * Empty class; SourceAdapterBase keeps one as its enclosing table.
 */
package TortaFen;

class Table {
}
