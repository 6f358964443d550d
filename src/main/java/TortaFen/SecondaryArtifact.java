package TortaFen;

/**
 * A named artifact; the name is its text form.
 */
class SecondaryArtifact {
   private final String name;

   public SecondaryArtifact(String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return this.name;
   }
}
