/*
 * run turns the bridge's request into WorkManager input data and enqueues an OnlineWorker behind a
 * connected-network constraint, using only the bridge's context. The worker rebuilds the request
 * solely from that data, so id names the unique work but never reaches the worker. The worker's
 * result decides what follows: success and failure end the work, while retry hands it back to
 * WorkManager.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.dorletec.template.JsBridge;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import kotlin.text.StringsKt;

/**
 * Queues an HTTP request from a background page as unique work (`appmint_online_<id>`) that
 * runs once the device is online; a newer request with the same id replaces a waiting one.
 */
public final class EnqueueOnlineTask implements Runnable {

    public final JsBridge bridge;
    public final String id;
    public final String url;
    public final String method;
    public final String headersJson;
    public final String payload;

    public EnqueueOnlineTask(JsBridge bridge, String id, String url, String method, String headersJson, String payload) {
        this.bridge = bridge;
        this.id = id;
        this.url = url;
        this.method = method;
        this.headersJson = headersJson;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // A null method or payload is read back as null by the worker, which then picks the
        // defaults.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(OnlineWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(new Data.Builder()
                        .putString("url", url)
                        .putString("method", method)
                        .putString("headers", headersJson)
                        .putString("payload", payload)
                        .build())
                .build();
        // REPLACE cancels unfinished work of the same name and enqueues this one; requests with
        // different ids queue independently.
        WorkManager.getInstance(bridge.context).enqueueUniqueWork("appmint_online_" + id, ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * Performs the request (method default GET, or POST with a payload). A network error or a
     * 5xx answer is retried with WorkManager's backoff; output `status` is the HTTP status.
     */
    public static final class OnlineWorker extends Worker {

        public OnlineWorker(@NonNull Context context, @NonNull WorkerParameters params) { super(context, params); }

        @NonNull
        @Override
        public Result doWork() {
            Data input = getInputData();
            String payload = input.getString("payload");
            String method = input.getString("method");
            // A blank or missing method becomes POST when there is a payload and GET otherwise;
            // for example, method "" with payload "{}" gives POST.
            if (method == null || StringsKt.isBlank(method)) method = payload != null ? "POST" : "GET";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(input.getString("url")).openConnection();
                try {
                    // Locale.ROOT keeps "post" becoming "POST" on any device locale; a method
                    // HttpURLConnection does not know throws ProtocolException, which fails the
                    // work.
                    connection.setRequestMethod(method.toUpperCase(Locale.ROOT));
                    String headers = input.getString("headers");
                    // Headers are a flat JSON object; each value is sent in its optString form, so
                    // a number 5 becomes "5".
                    if (headers != null && !StringsKt.isBlank(headers)) {
                        JSONObject map = new JSONObject(headers);
                        for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            connection.setRequestProperty(key, map.optString(key));
                        }
                    }
                    // Only a non-null payload is written, as UTF-8; an empty string still turns on
                    // output and sends an empty body.
                    if (payload != null) {
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(payload.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // getResponseCode sends the request if needed and blocks until the status
                    // arrives.
                    int status = connection.getResponseCode();
                    // A 5xx answer is taken as transient and retried without output.
                    if (status >= 500) return Result.retry();
                    Data output = new Data.Builder().putInt("status", status).build();
                    // Statuses below 400 succeed and 4xx fail, both carrying the status; for
                    // example, 404 gives failure with status 404.
                    return status < 400 ? Result.success(output) : Result.failure(output);
                } finally {
                    // disconnect runs on every way out of the inner try, returns and exceptions
                    // alike.
                    connection.disconnect();
                }
            } catch (MalformedURLException | ProtocolException | JSONException | IllegalArgumentException e) {
                // MalformedURLException and ProtocolException are IOException subclasses, so
                // catching them here first keeps input that can never work from being retried.
                Log.w("EnqueueOnlineTask", "request not valid", e);
                return Result.failure();
            } catch (IOException e) {
                // Any other I/O error is taken as transient and retried.
                Log.w("EnqueueOnlineTask", "request failed, retrying", e);
                return Result.retry();
            }
        }
    }
}
