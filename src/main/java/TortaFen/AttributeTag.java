/*
 * Parses and holds a tag made of a name followed by name="value" attributes, kept in two parallel
 * vectors that share one index. parse fills the vectors from a space-separated string and toString
 * rebuilds the bracketed form. The indexed getters, setters and truncate act on both vectors at
 * the same position, so the two vectors stay the same length.
 */
package TortaFen;

import java.util.Vector;

class AttributeTag {
   private String name = "";
   private Vector attrNames = new Vector<>();
   private Vector attrValues = new Vector<>();

   public AttributeTag() {
   }

   /**
    * A lone "-" is accepted and changes nothing. Each token after the name must be attr="value",
    * with a non-empty attr and at least one character between the quotes; otherwise false is
    * returned, and attributes taken from earlier tokens stay stored. Repeated spaces make empty
    * tokens, which have no '=' and so fail. Example: `b x="1"` sets name b and adds attribute x
    * with value 1.
    */
   public boolean parse(String input) {
      if ("-".equals(input)) {
         return true;
      } else {
         String[] arr = input.split(" ");
         this.name = arr[0];

         for(int ix = 1; ix < arr.length; ++ix) {
            int eIx = arr[ix].indexOf("=");
            if (eIx <= 0 || eIx >= arr[ix].length() - 1) {
               return false;
            }

            String attr = arr[ix].substring(0, eIx);
            String val = arr[ix].substring(eIx + 1);
            int vLen = val.length();
            if (vLen <= 2 || val.charAt(0) != '"' || val.charAt(vLen - 1) != '"') {
               return false;
            }

            this.attrNames.add(attr);
            this.attrValues.add(val.substring(1, vLen - 1));
         }

         return true;
      }
   }

   @Override
   public String toString() {
      String s = "[" + this.name;

      for(int i = 0; i < this.attrNames.size(); ++i) {
         s = s + " " + this.attrNames.get(i) + "=\"" + this.attrValues.get(i) + "\"";
      }

      return s + "]";
   }

   public String getAttrName(int ix) {
      return (String)this.attrNames.get(ix);
   }

   public void setAttrName(String n, int i) {
      this.attrNames.setElementAt(n, i);
   }

   public String getAttrValue(int ix) {
      return (String)this.attrValues.get(ix);
   }

   public void setAttrValue(String v, int i) {
      this.attrValues.setElementAt(v, i);
   }

   public String getName() {
      return this.name;
   }

   public void setName(String n) {
      this.name = n;
   }

   public int attrCount() {
      return this.attrNames.size();
   }

   /**
    * Cuts or pads both vectors to the same size so names and values stay paired by index.
    */
   public void truncate(int i) {
      this.attrNames.setSize(i);
      this.attrValues.setSize(i);
   }
}
