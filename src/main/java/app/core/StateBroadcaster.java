/*
 * Process-wide holder of an int state whose changes are pushed to weakly referenced listeners,
 * each on its own executor. getInstance creates the single instance lazily. setState prunes
 * collected listeners, updates state under lock, and notifies outside the lock.
 */
package app.core;

import android.content.Context;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class StateBroadcaster {
   /**
    * Guarded by the class lock in getInstance, not by lock.
    */
   public static StateBroadcaster instance;
   public final Executor executor;
   /**
    * False until the first setState, so the very first call notifies even if the new state equals
    * the initial 0.
    */
   public boolean initialized;
   public final Object lock;
   public final CopyOnWriteArrayList listeners;
   public int state;

   public StateBroadcaster(Context context) {
      this.executor = ExecutorHelper.defaultExecutor();
      this.listeners = new CopyOnWriteArrayList();
      this.lock = new Object();
      this.state = 0;
      // Asynchronous start-up work runs on the executor with the context while the constructor
      // returns.
      this.executor.execute(new TaskRunnable(3, this, context));
   }

   public static StateBroadcaster getInstance(Context context) {
      // Synchronizing on the class makes concurrent first calls share one instance. The context of
      // the first caller is the one used.
      synchronized(StateBroadcaster.class) {
         if(instance == null) {
            instance = new StateBroadcaster(context);
         }

         return instance;
      }
   }

   public final int getState() {
      synchronized(this.lock) {
         return this.state;
      }
   }

   public final void setState(int newState) {
      // Drop entries whose listener has already been collected.
      CopyOnWriteArrayList entries = this.listeners;
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         ListenerEntry entry = (ListenerEntry)iterator.next();
         if(entry.reference.get() == null) {
            // CopyOnWriteArrayList iterators read a snapshot, so removing during the loop throws
            // no ConcurrentModificationException.
            entries.remove(entry);
         }
      }

      Iterator snapshot;
      synchronized(this.lock) {
         // Repeating the current state after initialization is a no-op, and no listener is
         // notified.
         if(this.initialized && this.state == newState) {
            return;
         }

         this.initialized = true;
         this.state = newState;
         // The snapshot is taken under the lock, so listeners added after this point are not
         // notified of this change.
         snapshot = this.listeners.iterator();
      }

      while(snapshot.hasNext()) {
         ListenerEntry entry = (ListenerEntry)snapshot.next();
         // Each notification runs on the entry's own executor, outside the lock, so slow listeners
         // do not block setState or getState.
         entry.executor.execute(entry::notifyListener);
      }
   }
}
