// Stand-in for a Google Play services API client (not served here); see README.
package app.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

/** Sends one request per call to Play services and answers with its task. */
public final class PlayServicesClient extends GoogleApi {
    public static final Api API = new Api<>("PlayServicesClient.API", null, new Api.ClientKey<>());

    public PlayServicesClient(Context context, Activity activity, Api api, Api.ApiOptions options, GoogleApi.Settings settings) {
        super(context, activity, api, options, settings);
    }

    /** Google Play services is not on this device, so each request fails as an unconnected API's call does. */
    public final GmsTask submit(Object request) {
        GmsTask task = new GmsTask();
        task.setException(new ApiStatusException(17, "API: " + API.name + " is not available on this device"));
        return task;
    }
}
