/*
 * Interface with no methods; implementing it only marks a type as a ListElement.
 */
package TortaFen;

public interface ListElement {
}
