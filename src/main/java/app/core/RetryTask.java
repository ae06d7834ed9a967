/*
 * Runnable that calls the owner's preloadNative with the attempt count lowered by one and the same
 * limit.
 */
package app.core;

public final class RetryTask implements Runnable {
   public final NativePreloader owner;
   public final int attempt;
   public final int limit;

   public RetryTask(NativePreloader owner, int attempt, int limit) {
      this.owner = owner;
      this.attempt = attempt;
      this.limit = limit;
   }

   @Override
   public final void run() {
      // For example, attempt 3 with limit 5 calls preloadNative(2, 5).
      owner.preloadNative(attempt - 1, limit);
   }
}
