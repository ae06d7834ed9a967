// Stand-in for Google Play services' API client classes (not served here); see README.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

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

    protected GmsTask e(int method, TaskCallSpec call) {
        return null;
    }

    public static final class Settings {
        public static final Settings c = new Settings();
    }
}
