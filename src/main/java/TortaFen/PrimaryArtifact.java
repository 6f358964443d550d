package TortaFen;

/**
 * A named artifact; the name is its text form.
 */
class PrimaryArtifact {
   private final String name;

   public PrimaryArtifact(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return this.name;
   }
}
