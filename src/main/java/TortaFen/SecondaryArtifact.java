package TortaFen;

/**
 * The second part of a context pair, known by its name.
 */
class SecondaryArtifact {
   private final String name;

   public SecondaryArtifact(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      // The text form is the name exactly as it was given.
      return this.name;
   }
}
