package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorletec.template.AdController;
import com.dorletec.template.WebViewActivity;
import com.google.android.gms.ads.AdSize;

/**
 * Loads native ad widgets ahead of use into a container, one after the other up to a limit; their events go to
 * the page like the other ads ("appmint:ad"). A failed load is tried again a second later while attempts remain.
 */
public final class NativePreloader {
    /** AdMob's sample native ad unit (AppConfig carries no ad unit ids). */
    public static final String NATIVE_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";
    public static final long RETRY_DELAY_MS = 1000;

    public final WebViewActivity activity;
    public final ViewGroup container;
    private final AppMintEventHandler events;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loaded;

    public NativePreloader(WebViewActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.events = new AppMintEventHandler(1, activity);
    }

    /** Loads the next widget unless limit have loaded; a failure retries with attempt - 1 while attempt > 0. */
    public void preloadNative(int attempt, int limit) {
        if (loaded >= limit) return;
        View[] ad = new View[1];
        ad[0] = new AdController(activity, event -> {
            String phase = event.optString("phase");
            if ("loaded".equals(phase)) {
                loaded++;
                container.addView(ad[0]);
                preloadNative(attempt, limit);
            } else if ("failed".equals(phase) && attempt > 0) {
                handler.postDelayed(new RetryTask(this, attempt, limit), RETRY_DELAY_MS);
            }
            return events.invoke(event);
        }, (callbackId, reply) -> null).load("native", "widget", NATIVE_AD_UNIT_ID, new AdSize(300, 250), null);
    }
}
