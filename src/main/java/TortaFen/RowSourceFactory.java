/*
 * Contract for building a RowSource from a given DbConnection.
 */
package TortaFen;

public interface RowSourceFactory {

    RowSource create(DbConnection connection) throws Exception;

}
