/*
 * Declares an interface with no methods, so a class implements it without adding code.
 */
package TortaFen;

interface TableSource {
}
