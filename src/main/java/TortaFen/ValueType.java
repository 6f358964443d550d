/*
 * Lists the kinds a Value can carry; Value.of picks one from a Java object.
 */
package TortaFen;

public enum ValueType {
   STRING,
   NUMBER,
   BOOLEAN,
   NULL
}
