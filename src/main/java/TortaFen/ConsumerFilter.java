/*
 * A package-private interface that declares no methods.
 */
package TortaFen;

interface ConsumerFilter {
}
