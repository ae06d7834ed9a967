package app.core;

import android.util.Log;

import com.dorletec.template.PlayServicesHelper;

/** The failure step of a Play services request: logged with its URL; the URL gets no answer. */
public final class RequestFailureListener implements FailureListener {
    public final PlayServicesHelper helper;
    public final String url;

    public RequestFailureListener(PlayServicesHelper helper, String url) {
        this.helper = helper;
        this.url = url;
    }

    @Override
    public final void onFailure(Exception e) {
        // Stores nothing in helper.results; the exception goes to the log with its stack trace.
        Log.w("PlayServicesHelper", "Play services request for " + url + " failed", e);
    }
}
