package TortaFen;

/**
 * Gives one row for each element on a sub-repeat path instead of one per repeat element. Each row
 * holds the values read so far from the enclosing element, such as a group's id and name, plus those
 * of the sub element, such as one of its users.
 */
public class SubPathXmlHandler extends XmlPathHandler {
   public SubPathXmlHandler(ConnectorSettings settings) {
      super(settings);
   }

   @Override
   public void endElement(String name) throws ConnectorException {
      boolean sub = this.row != null && this.subPaths.contains(this.path);
      super.endElement(name);
      if (sub) {
         this.addRow(new ResponseRow(this.row));
      }
   }

   @Override
   protected void endRow() {
   }
}
