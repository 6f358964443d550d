package TortaFen;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Serialises the loaders of one file within this process.
 */
class FileLock extends ReentrantLock {
   /**
    * The same thread may acquire again; each acquire needs its own release.
    */
   void acquire() {
      this.lock();
   }

   void release() {
      // Throws IllegalMonitorStateException when the calling thread does not hold the lock.
      this.unlock();
   }
}
