package TortaFen;

/**
 * A raw element that may be absent from its sequence.
 */
class OptionalInfoBlock extends Asn1Element {
   /**
    * False until set, so a new block counts as absent.
    */
   private boolean present = false;

   public void setPresent(boolean present) {
      this.present = present;
   }

   public boolean isPresent() {
      return this.present;
   }
}
