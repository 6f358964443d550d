/*
 * Reports pending work only while a producer is set and not finished; with no producer set it
 * reports none.
 */
package TortaFen;

class ProducerTaskFilter extends TaskFilterBase implements ProducerFilter {
   private Producer producer;

   public ProducerTaskFilter(TaskService service) {
      super(service);
   }

   public void setProducer(Producer aProducer) {
      this.producer = aProducer;
   }

   @Override
   protected boolean hasPendingWork() {
      return this.producer != null && !this.producer.isFinished();
   }
}
