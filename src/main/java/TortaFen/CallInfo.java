package TortaFen;

import java.util.Hashtable;

/**
 * One function call of a statement: its argument value and the state store that all calls of
 * the statement share.
 */
class CallInfo {
   private final Object argument;
   private final Hashtable<Object, Object> store;

   public CallInfo(Object argument, Hashtable<Object, Object> store) {
      this.argument = argument;
      // The store is kept by reference, so state one call writes is seen by the other calls of the
      // statement.
      this.store = store;
   }

   public Object getArgument() {
      return this.argument;
   }

   public Hashtable<Object, Object> getStateStore() {
      return this.store;
   }
}
