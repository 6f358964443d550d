package TortaFen;

/**
 * The part of a statement a rewriter is working on.
 */
enum StatementPart {
   /**
    * The only constant, so a rewriter's part field is CRITERIA or null.
    */
   CRITERIA
}
