/*
 * A List of ListElement items with its own accessors; the default get(int) forwards to getElement,
 * so List-style reads return the same element.
 */
package TortaFen;

import java.util.List;

public interface ElementList extends List {
   int length();

   ListElement getElement(int index);

   void addElement(ListElement element);

   void removeElement(ListElement element);

   ElementList copy() throws Exception;

   void appendAll(ElementList other);

   int getCount();

   void truncate(int count);

   @Override
   default Object get(int index) {
      return this.getElement(index);
   }
}
