package TortaFen;

/**
 * Receives the events of an XmlParser.
 */
public interface XmlEventHandler {
   /**
    * XmlParser sends only the document, element and text events.
    */
   void onStartDocument();

   void onEndDocument();

   void startElement(String name);

   void finishElement(String name);

   void appendText(String str);

   void onAttribute(String attr);

   void onComment(String chunk);

   void onSkipped(int level, String name);
}
