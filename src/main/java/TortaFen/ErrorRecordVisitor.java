package TortaFen;

import java.util.function.Consumer;

/**
 * Hands each error record to the caller's target, a Consumer of ErrorRecord.
 */
public class ErrorRecordVisitor {
   private final Object target;

   public ErrorRecordVisitor(Object target) {
      this.target = target;
   }

   /**
    * A target that is not a Consumer fails with ClassCastException on the first visit.
    */
   @SuppressWarnings("unchecked")
   public void visit(ErrorRecord record) throws Exception {
      ((Consumer<ErrorRecord>) this.target).accept(record);
   }
}
