/*
 * Declares an empty package-private class with no fields or methods.
 */
package TortaFen;

class SourceResult {
}
