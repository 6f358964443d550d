package TortaFen;

/**
 * The consuming side of a task.
 */
interface Consumer {
   /**
    * Reports whether the consuming side of the task has finished.
    */
   boolean isFinished();
}
