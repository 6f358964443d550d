/*
 * A public interface that declares no methods.
 */
package TortaFen;

public interface EntryHandler {
}
