/*
 * Empty interface with no members, so it only serves as a type.
 */
package TortaFen;

interface ProducerFilter {
}
