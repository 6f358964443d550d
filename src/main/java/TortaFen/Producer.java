package TortaFen;

/**
 * The producing side of a task.
 */
interface Producer {
   /**
    * Reports whether this producing side has finished; the interface asks nothing else of it.
    */
   boolean isFinished();
}
