package app.core;

import android.app.Activity;

import com.dorletec.template.PushNotificationHelper;
import com.dorletec.template.PushPresenter;
import com.dorletec.template.PushSpec;

/** Shows one push inside the app (run on the UI thread by ActionRunnable kind 10, images already loaded). */
public final class PushPresenterTask implements Runnable {
    /**
     * Fixed at construction; run() hands exactly these three to PushPresenter, so the task can be
     * posted now and run later.
     */
    public final Activity activity;
    public final PushSpec spec;
    public final PushNotificationHelper.ImageBundle images;

    public PushPresenterTask(Activity activity, PushSpec spec, PushNotificationHelper.ImageBundle images) {
        this.activity = activity;
        this.spec = spec;
        this.images = images;
    }

    @Override
    public final void run() {
        PushPresenter.INSTANCE.presentInApp(activity, spec, images);
    }
}
