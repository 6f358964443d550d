package TortaFen;

/**
 * The part of a statement a rewriter is working on.
 */
enum omb {
   CRITERIA
}
