package com.dorletec.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.BackgroundTaskStore;

/**
 * Schedules the registered background tasks as unique periodic work
 * (`appmint_bgtask_<name>`), and runs one task's page per work run.
 */
public final class BackgroundTasks {

    /** How long a run may take before it ends with `timeout`. */
    public static final long RUN_TIMEOUT_MS = 60_000;

    /** Enqueues every stored task again; work that is still scheduled is kept. */
    public static void reschedule(Context context) {
        // KEEP leaves work that is still scheduled untouched, so this can run at every start.
        JSONObject tasks = BackgroundTaskStore.load(context);
        Iterator<String> names = tasks.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject spec = tasks.optJSONObject(name);
            // Entries that are not objects are skipped.
            if (spec != null) schedule(context, name, spec, ExistingPeriodicWorkPolicy.KEEP);
        }
    }

    /** The spec's `intervalMinutes` (default 15; WorkManager raises shorter ones to 15) sets the period. */
    public static void schedule(Context context, String name, JSONObject spec, ExistingPeriodicWorkPolicy policy) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(RunWorker.class,
                spec.optLong("intervalMinutes", 15), TimeUnit.MINUTES)
                .setInputData(new Data.Builder().putString("name", name).build())
                .build();
        // The unique name per task means a second schedule under the same name follows policy:
        // KEEP keeps the old work, REPLACE swaps it.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("appmint_bgtask_" + name, policy, request);
    }

    /**
     * Loads the task's page in a hidden WebView and waits until the page calls backgroundDone
     * (success, output `result`) or the run fails (failure, output `reason`: the runner's reason
     * or `timeout`).
     */
    public static final class RunWorker extends Worker {

        public RunWorker(@NonNull Context context, @NonNull WorkerParameters params) { super(context, params); }

        @NonNull
        @Override
        public Result doWork() {
            Context context = getApplicationContext();
            // The name is null when the work was enqueued without one.
            String name = getInputData().getString("name");
            // A fresh id per run ties the page's backgroundDone call to this run only.
            String runId = UUID.randomUUID().toString();
            CountDownLatch finished = new CountDownLatch(1);
            // Arrays let the lambdas write results from other threads. Slot 0 holds the result and
            // slot 1 the reason.
            String[] outcome = new String[2]; // result JSON, failure reason
            BackgroundPageRunner[] runner = new BackgroundPageRunner[1];
            // The callback is registered before the page loads, so an early backgroundDone still
            // finds it.
            BackgroundTaskStore.pendingRuns.put(runId, result -> {
                outcome[0] = result.toString();
                finished.countDown();
            });
            Handler main = new Handler(Looper.getMainLooper());
            // A WebView lives on the main thread.
            main.post(() -> {
                runner[0] = new BackgroundPageRunner(context, AppConfig.load(context), name, runId, reason -> {
                    outcome[1] = reason;
                    finished.countDown();
                });
                try {
                    runner[0].load();
                } catch (Exception e) {
                    outcome[1] = "page_load_failed";
                    finished.countDown();
                }
            });
            try {
                // await returns false once 60 seconds pass without either outcome.
                if (!finished.await(RUN_TIMEOUT_MS, TimeUnit.MILLISECONDS)) outcome[1] = "timeout";
            } catch (InterruptedException e) {
                outcome[1] = "interrupted";
            }
            // Once removed, a result arriving after the timeout finds no callback.
            BackgroundTaskStore.pendingRuns.remove(runId);
            // The runner is destroyed on the main thread. It is null if the posted load never ran.
            main.post(() -> { if (runner[0] != null) runner[0].destroy(); });
            // A result wins even if a failure reason was also set.
            if (outcome[0] != null) return Result.success(new Data.Builder().putString("result", outcome[0]).build());
            Log.w("BackgroundTasks", "background run of " + name + " ended: " + outcome[1]);
            // A failed run is not retried, but the periodic work still runs next period.
            return Result.failure(new Data.Builder().putString("reason", outcome[1]).build());
        }
    }
}
