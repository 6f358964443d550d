package TortaFen;

/**
 * Takes document text in chunks.
 */
public interface CharacterReceiver {
   /**
    * The text is chars[start] through chars[start + length - 1].
    */
   void characters(char[] chars, int start, int length) throws Exception;
}
