package TortaFen;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import org.xml.sax.Attributes;

/**
 * Builds rows from the elements of an XML reply. A row starts at an element on a repeat path. Each
 * leaf inside it gives a column named by its path below the row element with "_" for "/", where the
 * second and later elements of one name get "_1", "_2" ...; the row element's attributes give "_@name"
 * columns; element mappings and aggregates give columns under their own names. The rows are kept
 * until flush, which passes them to the children.
 */
public class XmlPathHandler {
   protected final ConnectorSettings settings;
   protected final Vector<String> repeatPaths = new Vector<>();
   protected final Vector<String> subPaths = new Vector<>();
   private final Vector<OperationSettings.Mapping> elements = new Vector<>();
   private final Vector<OperationSettings.Mapping> aggregates = new Vector<>();
   private final Vector<NestedHandler> children = new Vector<>();
   private final Vector<ResponseRow> rows = new Vector<>();
   private boolean pushRepeatPath = false;
   private boolean aggregate = false;
   private String aggregateFormat = "xml";
   /** The path of the current element, such as "/notes/note/body". */
   protected String path = "";
   protected ResponseRow row;
   private String rowPath;
   private final Stack<String> labels = new Stack<>();
   private final Stack<HashMap<String, Integer>> childCounts = new Stack<>();
   private final Hashtable<OperationSettings.Mapping, StringBuilder> captures = new Hashtable<>();
   private final StringBuilder text = new StringBuilder();

   public XmlPathHandler(ConnectorSettings settings) {
      this.settings = settings;
   }

   public void addPaths(Vector<OperationSettings.Mapping> paths) {
      for (OperationSettings.Mapping m : paths) {
         if (m.kind == OperationSettings.Mapping.REPEAT) {
            this.repeatPaths.add(m.path);
         } else if (m.kind == OperationSettings.Mapping.SUB_REPEAT) {
            this.subPaths.add(m.path);
         } else {
            (m.kind == OperationSettings.Mapping.AGGREGATE ? this.aggregates : this.elements).add(m);
         }
      }
   }

   public void addChild(NestedHandler child) {
      this.children.add(child);
   }

   public void setPushRepeatPath(boolean pushRepeatPath) {
      this.pushRepeatPath = pushRepeatPath;
   }

   /** Whether aggregate paths are read. */
   public void setAggregate(boolean aggregate) {
      this.aggregate = aggregate;
   }

   public void setAggregateFormat(String aggregateFormat) {
      this.aggregateFormat = aggregateFormat;
   }

   public int getRowCount() {
      return this.rows.size();
   }

   public void startElement(String name, Attributes attributes) {
      // Paths are built from qualified names, such as "/notes/note" then "/notes/note/body";
      // repeat and mapping paths must use the same form.
      this.path = this.path + "/" + name;
      // text holds only what follows the last start or end tag, so only a leaf's own text reaches
      // its end tag.
      this.text.setLength(0);
      // Rows do not nest: a repeat path reached inside an open row is counted as an ordinary
      // child.
      if (this.row == null && this.repeatPaths.contains(this.path)) {
         this.row = new ResponseRow();
         this.rowPath = this.path;
         this.labels.clear();
         this.childCounts.clear();
         this.childCounts.push(new HashMap<>());
         for (int i = 0; i < attributes.getLength(); i++) {
            this.row.put("_@" + attributes.getQName(i), attributes.getValue(i));
         }
      } else if (this.row != null) {
         // merge returns the new count, so the first child of a name gets n 0 and its plain name,
         // the second "name_1".
         int n = this.childCounts.peek().merge(name, 1, Integer::sum) - 1;
         this.labels.push(n == 0 ? name : name + "_" + n);
         // Each element gets its own count map; one still empty at its end tag means it had no
         // child elements.
         this.childCounts.push(new HashMap<>());
      }
      // Captures start only inside a row with aggregates on, and include their own start tag.
      if (this.row != null && this.aggregate) {
         for (OperationSettings.Mapping m : this.aggregates) {
            if (m.path.equals(this.path)) {
               this.captures.put(m, new StringBuilder());
            }
         }
      }
      // Every open capture records this tag, so nested aggregates each keep the full markup.
      for (StringBuilder xml : this.captures.values()) {
         xml.append('<').append(name);
         for (int i = 0; i < attributes.getLength(); i++) {
            xml.append(' ').append(attributes.getQName(i)).append("=\"").append(XmlRequestBody.escape(attributes.getValue(i))).append('"');
         }
         xml.append('>');
      }
   }

   public void appendText(String s) {
      this.text.append(s);
      for (StringBuilder xml : this.captures.values()) {
         xml.append(XmlRequestBody.escape(s));
      }
   }

   public void characters(char[] chars, int start, int length) {
      this.appendText(new String(chars, start, length));
   }

   public void endElement(String name) throws ConnectorException {
      if (this.row != null) {
         for (StringBuilder xml : this.captures.values()) {
            xml.append("</").append(name).append('>');
         }
         if (!this.path.equals(this.rowPath)) {
            // The label runs from the row element's child down, e.g. a second "item" under "items"
            // gives "items_item_1".
            boolean leaf = this.childCounts.pop().isEmpty();
            String label = String.join("_", this.labels);
            this.labels.pop();
            if (leaf) {
               this.row.put(label, this.text.toString());
               for (OperationSettings.Mapping m : this.elements) {
                  if (m.path.equals(this.path)) {
                     // A matching element mapping adds the same text under its own name as well.
                     this.row.put(m.name, this.text.toString());
                  }
               }
            }
         }
         for (OperationSettings.Mapping m : this.aggregates) {
            // The capture is removed when its element closes, so no later markup is added to it.
            if (m.path.equals(this.path) && this.captures.containsKey(m)) {
               this.row.put(m.name, this.captures.remove(m).toString());
            }
         }
         // The row ends at the repeat element's end tag; children still get onEndElement
         // afterwards.
         if (this.path.equals(this.rowPath)) {
            this.endRow();
            this.row = null;
         }
      }
      this.text.setLength(0);
      for (NestedHandler child : this.children) {
         child.onEndElement(name);
      }
      // Drops the last step, "/a/b" becoming "/a"; start and end tags must pair up to keep the
      // path right.
      this.path = this.path.substring(0, this.path.lastIndexOf('/'));
   }

   /** Called at the end of a row element. */
   protected void endRow() {
      this.addRow(this.row);
   }

   /** Keeps a row, with a last, empty "rows@next" column for a next-page link. */
   protected void addRow(ResponseRow r) {
      r.put("rows@next", null);
      this.rows.add(r);
   }

   /**
    * Passes each kept row to the children as the output of the settings, with "largest" set to the
    * index of its "rows@next" column.
    */
   public void flush() throws ConnectorException {
      for (ResponseRow r : this.rows) {
         // largest is set for each row before setOutput, so every child reads it with that row.
         this.settings.set("largest", r.getColumnIndex("rows@next"));
         this.settings.setOutput(r);
         for (NestedHandler child : this.children) {
            child.processRecord(this.settings);
         }
      }
      // Rows are cleared only after all children have processed them.
      this.rows.clear();
   }
}
