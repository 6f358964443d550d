package TortaFen;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML file (without namespace processing) into the events of an XmlEventHandler. The
 * file is read in chunks; a handler that is a CharacterReceiver gets each chunk and hands it back
 * through feed, otherwise the chunks are fed directly.
 */
class XmlParser {
   private final XmlEventHandler handler;
   private String input;
   private StringBuilder buffer = new StringBuilder();

   public XmlParser(XmlEventHandler handler) {
      this.handler = handler;
   }

   /**
    * Accepts a "name=value" option; this parser has none that change its output.
    */
   public void setOption(String option) {
   }

   public void setInput(String path) {
      this.input = path;
   }

   public void parse() throws Exception {
      // Each parse starts from an empty buffer, so text fed before parse is dropped.
      this.buffer = new StringBuilder();
      try (Reader in = new InputStreamReader(new FileInputStream(this.input), StandardCharsets.UTF_8)) {
         char[] chunk = new char[8192];
         // read gives -1 at end of file; the chunk array is reused for every read.
         for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
            // A CharacterReceiver must pass each chunk to feed before returning, or that text is
            // missing from the document parsed below.
            if (this.handler instanceof CharacterReceiver) {
               ((CharacterReceiver)this.handler).characters(chunk, 0, n);
            } else {
               this.feed(chunk, 0, n);
            }
         }
      }

      // Parsing starts only after the whole file is buffered; attributes are not passed to the
      // handler.
      SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(this.buffer.toString())), new DefaultHandler() {
         @Override
         public void startDocument() {
            handler.onStartDocument();
         }

         @Override
         public void endDocument() {
            handler.onEndDocument();
         }

         @Override
         public void startElement(String uri, String localName, String qName, Attributes attributes) {
            handler.startElement(qName);
         }

         @Override
         public void endElement(String uri, String localName, String qName) {
            handler.finishElement(qName);
         }

         @Override
         public void characters(char[] ch, int start, int length) {
            // SAX may split one text run into several calls, so appendText can arrive in pieces.
            handler.appendText(new String(ch, start, length));
         }
      });
   }

   public void feed(char[] chars, int start, int length) {
      this.buffer.append(chars, start, length);
   }

   public void close() {
      this.buffer = new StringBuilder();
   }
}
