/*
 * The four kinds of SQL command: one query and three data changes.
 */
package TortaFen;

public enum CommandType {
   SELECT,
   INSERT,
   UPDATE,
   DELETE
}
