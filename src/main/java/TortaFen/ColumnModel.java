/*
 * An empty package-private class with no fields or methods.
 */
package TortaFen;

class ColumnModel {
}
