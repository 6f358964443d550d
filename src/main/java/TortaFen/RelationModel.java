/*
 * Empty package-private class with no fields or methods.
 */
package TortaFen;

class RelationModel {
}
