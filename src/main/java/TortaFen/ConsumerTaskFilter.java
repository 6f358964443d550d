/*
 * Reports pending work only while a consumer is set and not finished; with no consumer set it
 * reports none.
 */
package TortaFen;

class ConsumerTaskFilter extends TaskFilterBase implements ConsumerFilter {
   private Consumer consumer;

   public ConsumerTaskFilter(TaskService service) {
      super(service);
   }

   public void setConsumer(Consumer aConsumer) {
      this.consumer = aConsumer;
   }

   @Override
   protected boolean hasPendingWork() {
      return this.consumer != null && !this.consumer.isFinished();
   }
}
