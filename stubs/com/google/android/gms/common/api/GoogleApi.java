// Stand-in for Google Play services' API client classes (not served here); see README.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import app.core.ApiStatusException;
import app.core.GmsTask;
import app.core.TaskCallSpec;

/** Client of a Play services API; its calls go to Google Play services. */
public class GoogleApi {
    public final Context context;
    public final Activity activity;
    public final Api api;
    public final Api.ApiOptions options;
    public final Settings settings;

    public GoogleApi(Context context, Activity activity, Api api, Api.ApiOptions options, Settings settings) {
        this.context = context;
        this.activity = activity;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }

    /** Google Play services is not on this device, so each call fails as an unconnected API's call does. */
    public GmsTask doBestEffortWrite(TaskCallSpec call) {
        GmsTask task = new GmsTask();
        task.setException(new ApiStatusException(17, "API: " + api.name + " is not available on this device"));
        return task;
    }

    public static final class Settings {
        public static final Settings c = new Settings();
    }
}
