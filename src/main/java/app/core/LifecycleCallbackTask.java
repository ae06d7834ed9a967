/*
 * Runnable that delivers one deferred callback to an SdkEventReceiver, chosen by kind: a resume or
 * an "onSdkImpression" event.
 */
package app.core;

public final class LifecycleCallbackTask implements Runnable {
   public final SdkEventReceiver listener;
   public final int kind;

   public LifecycleCallbackTask(SdkEventReceiver listener, int kind) {
      this.kind = kind;
      this.listener = listener;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            this.listener.onResume();
            return;
         // Every kind other than 0 lands here, not only 1, and dispatches the impression event
         // with a new StringMapImpl.
         default: {
            this.listener.dispatchEvent("onSdkImpression", new StringMapImpl());
         }
      }
   }
}
