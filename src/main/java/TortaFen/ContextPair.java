/*
 * Pairs one primary and one secondary artifact as final references, set at construction and
 * returned as stored.
 */
package TortaFen;

class ContextPair {
   private final PrimaryArtifact primary;
   private final SecondaryArtifact secondary;

   public ContextPair(PrimaryArtifact primaryArtifact, SecondaryArtifact secondaryArtifact) {
      this.primary = primaryArtifact;
      this.secondary = secondaryArtifact;
   }

   public PrimaryArtifact getPrimary() {
      return this.primary;
   }

   public SecondaryArtifact getSecondary() {
      return this.secondary;
   }
}
