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
      Bundle params = this.bundle;
      params.remove("screen_name");
      params.remove("screen_class");
      ScreenAnalytics analytics = this.analytics;
      this.analytics.recordScreenView(this.previousScreen, this.currentScreen, this.timestamp, true, analytics.eventUtils().buildEventParams("screen_view", params, null, false));
   }
}
