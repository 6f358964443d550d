/*
 * Extends EntryHandler with an option hook that takes an element list and a flag, plus queries for
 * active and closed status.
 */
package TortaFen;

public interface EntryVisitor extends EntryHandler {
   void applyOption(ElementList elements, boolean flag);

   boolean isActive();

   boolean isClosed();
}
