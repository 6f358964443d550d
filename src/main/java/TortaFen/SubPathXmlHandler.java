package TortaFen;

import org.xml.sax.Attributes;

/**
 * Gives one row for each element on a sub-repeat path instead of one per repeat element. Each row
 * holds the values read so far from the enclosing element, such as a group's id and name, plus those
 * of the sub element, such as one of its users.
 */
public class SubPathXmlHandler extends XmlPathHandler {
   /** The row as it stood when the current sub element started. */
   private ResponseRow enclosing;

   public SubPathXmlHandler(ConnectorSettings settings) {
      super(settings);
   }

   @Override
   public void startElement(String name, Attributes attributes) {
      super.startElement(name, attributes);
      // The snapshot is taken after super has entered the element, so it holds only the enclosing
      // values.
      if (this.row != null && this.subPaths.contains(this.path)) {
         this.enclosing = new ResponseRow(this.row);
      }
   }

   @Override
   public void endElement(String name) throws ConnectorException {
      // Checked before super, which may change the path or the row.
      boolean sub = this.row != null && this.subPaths.contains(this.path);
      super.endElement(name);
      if (sub) {
         this.addRow(this.row);
         // Restoring the snapshot keeps one sub element's values out of the next sibling's row.
         this.row = this.enclosing;
      }
   }

   /**
    * Empty, so rows come only from endElement, one per sub element.
    */
   @Override
   protected void endRow() {
   }
}
