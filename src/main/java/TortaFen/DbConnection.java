/*
 * A public interface that declares no methods of its own.
 */
package TortaFen;

public interface DbConnection {
}
