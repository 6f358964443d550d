package TortaFen;

/**
 * The first part of a context pair, known by its name.
 */
class PrimaryArtifact {
   private final String name;

   public PrimaryArtifact(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      // The text form is the name exactly as it was given.
      return this.name;
   }
}
