/*
 * Single-constant enum naming the response format in use.
 */
package TortaFen;

public enum ResponseFormat {
   XML
}
