package TortaFen;

import java.util.LinkedHashMap;

/**
 * An XML request body built from paths such as "person/first-name", "person/items/item[0]/value"
 * or "person/items@type" (an attribute).
 */
public class XmlRequestBody {
   private final String name;
   private final LinkedHashMap<String, XmlRequestBody> children = new LinkedHashMap<>();
   private final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
   private String text;
   private boolean raw;

   public XmlRequestBody() {
      this(null);
   }

   private XmlRequestBody(String name) {
      this.name = name;
   }

   /** Sets the value at a path: escaped text when simple, else an XML fragment. */
   public void set(String path, String value, Boolean simple) {
      // Everything after the first '@' is an attribute name for the node before it, e.g.
      // "person/items@type" sets type on items.
      int at = path.indexOf('@');
      XmlRequestBody node = this;
      for (String segment : (at < 0 ? path : path.substring(0, at)).split("/")) {
         // Empty segments from a leading, trailing or doubled '/' are skipped.
         if (!segment.isEmpty()) {
            node = node.children.computeIfAbsent(segment, XmlRequestBody::new);
         }
      }
      if (at >= 0) {
         node.attributes.put(path.substring(at + 1), value);
      } else {
         node.text = value;
         // simple must not be null: unboxing null throws NullPointerException.
         node.raw = !simple;
      }
   }

   @Override
   public String toString() {
      StringBuilder xml = new StringBuilder();
      for (XmlRequestBody child : this.children.values()) {
         child.write(xml);
      }
      return xml.toString();
   }

   private void write(StringBuilder xml) {
      // Only a trailing index is removed, so "item[0]" and "item[1]" stay separate nodes but both
      // are written as <item>.
      String tag = this.name.replaceAll("\\[\\d+\\]$", "");
      xml.append('<').append(tag);
      this.attributes.forEach((k, v) -> xml.append(' ').append(k).append("=\"").append(escape(v)).append('"'));
      xml.append('>');
      if (this.text != null) {
         xml.append(this.raw ? this.text : escape(this.text));
      }
      for (XmlRequestBody child : this.children.values()) {
         child.write(xml);
      }
      xml.append("</").append(tag).append('>');
   }

   static String escape(String s) {
      // & is replaced first so the entities added after it are not escaped again.
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
}
