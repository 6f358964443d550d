package TortaFen;

/**
 * The query an expression is evaluated in: its scope and its source.
 */
class QueryContext extends Expression {
   /**
    * Both parts are fixed at construction. They are stored as given, and nothing here checks them
    * for null.
    */
   private final PrimaryArtifact scope;
   private final SecondaryArtifact source;

   public QueryContext(PrimaryArtifact scope, SecondaryArtifact source) {
      this.scope = scope;
      this.source = source;
   }

   public PrimaryArtifact getScope() {
      return this.scope;
   }

   public SecondaryArtifact getSource() {
      return this.source;
   }
}
