package TortaFen;

/**
 * Base of the task filters of a task service; each says whether its side has pending work.
 */
abstract class TaskFilterBase {
   protected final TaskService service;

   /**
    * Each filter stays bound to one service, since the field is final.
    */
   protected TaskFilterBase(TaskService service) {
      this.service = service;
   }

   protected abstract boolean hasPendingWork();
}
