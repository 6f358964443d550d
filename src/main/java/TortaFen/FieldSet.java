package TortaFen;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The columns of a table script, with the values its rsb:set elements give.
 */
public class FieldSet {
   private final Vector<FieldInfo> fields = new Vector<>();
   private final ConnectorSettings input = new ConnectorSettings(null);

   /**
    * Reads the script without namespaces: the scripts use the prefixes rsb, xs and other without
    * declaring them.
    */
   public FieldSet(String script) throws ConnectorException {
      try {
         // The default factory is not namespace-aware, so qName holds the prefixed name such as
         // "rsb:set".
         SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(script)), new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
               if (qName.equals("attr") || qName.equals("input")) {
                  Hashtable<String, String> properties = new Hashtable<>();
                  // Put first, so an attribute spelled INFO:Type in any case overwrites it.
                  properties.put("info:type", qName);
                  for (int i = 0; i < attributes.getLength(); i++) {
                     // Lower-cased here because FieldInfo looks properties up in lower case.
                     properties.put(attributes.getQName(i).toLowerCase(), attributes.getValue(i));
                  }
                  fields.add(new FieldInfo(attributes.getValue("name"), properties));
               } else if (qName.equals("rsb:set")) {
                  input.set(attributes.getValue("attr"), attributes.getValue("value"));
               }
            }
         });
      } catch (Exception e) {
         // Any failure, parse errors included, becomes one ConnectorException that keeps the
         // cause.
         throw new ConnectorException("", "Invalid table script: " + SettingsUtil.getErrorMessage(e), e);
      }
   }

   public FieldInfo[] getFields() {
      // Returns a new array, so callers cannot change the field list through it.
      return this.fields.toArray(new FieldInfo[0]);
   }

   /** A column by name, in any case; null when absent. */
   public FieldInfo getField(String name) {
      for (FieldInfo field : this.fields) {
         // When names differ only by case, the first one wins.
         if (field.getName().equalsIgnoreCase(name)) {
            return field;
         }
      }
      return null;
   }

   public boolean isEmpty() {
      return this.fields.isEmpty();
   }

   /** The rsb:set values: elementmap, relativexpath and subRepeatPath. */
   public ConnectorSettings getInput() {
      return this.input;
   }
}
