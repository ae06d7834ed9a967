/*
 * Cancels a unit of work and its dependents in stored state, and stops any running worker for it.
 * It also wraps subclass work so that its outcome becomes an operation state.
 */
package app.core;

import androidx.work.Logger;
import androidx.work.Operation;
import androidx.work.WorkInfo;

import java.util.LinkedList;

public abstract class CancelWorkRunnable implements Runnable {
   public final OperationTracker operation = new OperationTracker();

   public static void cancel(WorkContext workContext, String id) {
      WorkDatabase workDatabase = workContext.workDatabase;
      WorkSpecStore workSpecStore = workDatabase.workSpecDao();
      DependencyStore dependencyStore = workDatabase.dependencyDao();
      LinkedList list = new LinkedList<>();
      list.add(id);
      // Walks the work and everything depending on it, cancelling what has not finished.
      while (!list.isEmpty()) {
         String current = (String) list.remove();
         WorkInfo.State state = workSpecStore.getState(current);
         // Finished work keeps its state; any other state, including one already cancelled, is set
         // to cancelled.
         if (state != WorkInfo.State.SUCCEEDED && state != WorkInfo.State.FAILED) {
            workSpecStore.setCancelled(current);
         }
         // The queue gives breadth-first order, and a dependent reached through more than one
         // parent is visited once per path.
         list.addAll(dependencyStore.getDependents(current));
      }
      WorkProcessor processor = workContext.processor;
      WorkerHandle worker;
      // Only the root id is recorded, removed, interrupted and passed to the schedulers, and the
      // interrupt runs after the lock is released.
      synchronized (processor.lock) {
         Logger.get();
         processor.cancelledIds.add(id);
         worker = processor.removeWorker(id);
      }
      WorkProcessor.interrupt(worker, WorkInfo.STOP_REASON_CANCELLED_BY_APP);
      for (WorkScheduler scheduler : workContext.schedulers) {
         scheduler.cancel(id);
      }
   }

   @Override
   public final void run() {
      // Any throwable from runInternal becomes a FAILURE state and is not rethrown.
      try {
         runInternal();
         operation.setState(Operation.SUCCESS);
         return;
      } catch (Throwable e) {
         operation.setState(new Operation.State.FAILURE(e));
      }
   }

   public abstract void runInternal();
}
