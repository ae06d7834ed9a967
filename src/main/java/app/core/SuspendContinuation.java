/*
 * Continuation that stores the resume result, flags its label and re-enters SuspendWorker.execute
 * with its owner and itself.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
   public int label;
   public Object savedObject;
   public long savedLong;
   public Object result;
   public final SuspendWorker owner;

   public SuspendContinuation(SuspendWorker owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The OR keeps the lower bits of label while setting the sign bit, so label 2 becomes
      // 0x80000002.
      this.label |= Integer.MIN_VALUE;
      return SuspendWorker.execute(this.owner, this);
   }
}
