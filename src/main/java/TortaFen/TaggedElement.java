package TortaFen;

/**
 * A context-tagged element whose content is the encoding of the elements added to it.
 */
class TaggedElement extends Asn1Element {
   public TaggedElement() {
   }

   public TaggedElement(int tag) {
      this.tag = tag;
   }

   /**
    * Re-encodes the old content followed by the new element, so elements keep the order of the add
    * calls.
    */
   public void add(Asn1Element element) {
      DerEncoder enc = new DerEncoder();
      enc.append(this.content);
      element.write(enc);
      this.content = enc.toByteArray();
   }
}
