/*
 * Runnable that records a screen view. It takes the previous and current screen, a timestamp and a
 * bundle, and turns the bundle into "screen_view" event parameters for
 * ScreenAnalytics.recordScreenView.
 */
package app.core;

import android.os.Bundle;

public final class ScreenViewTask implements Runnable {
   public final ScreenAnalytics analytics;
   public final Bundle bundle;
   public final ScreenInfo currentScreen;
   public final ScreenInfo previousScreen;
   public final long timestamp;

   public ScreenViewTask(ScreenAnalytics analytics, Bundle bundle, ScreenInfo previousScreen, ScreenInfo currentScreen, long timestamp) {
      this.analytics = analytics;
      this.bundle = bundle;
      this.previousScreen = previousScreen;
      this.currentScreen = currentScreen;
      this.timestamp = timestamp;
   }

   @Override
   public final void run() {
      // Both keys are removed from the bundle object itself, so the caller's bundle changes too.
      // This happens before buildEventParams runs, so neither key reaches the event parameters.
      this.bundle.remove("screen_name");
      this.bundle.remove("screen_class");
      // The literal true and the null and false arguments are fixed for every screen view sent by
      // this task.
      this.analytics.recordScreenView(this.previousScreen, this.currentScreen, this.timestamp, true, this.analytics.eventUtils().buildEventParams("screen_view", this.bundle, null, false));
   }
}
