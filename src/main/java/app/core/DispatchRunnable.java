/*
 * Packs many unrelated small jobs into one Runnable type. The constructor captures a mode and two
 * untyped values, and run casts those values to the types its branch expects before acting. A
 * mismatched pairing of mode and values therefore fails with ClassCastException only when run
 * executes, not at construction. Modes 0 through 9 each have their own branch; any other mode
 * takes the default, which dismisses a dialog and shows a toast.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.capacitorjs.plugins.keyboard.KeyboardPlugin;
import com.getcapacitor.PluginCall;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.gmascar.models.BiddingSignals;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.dorletec.template.WebViewActivity;
import com.dorletec.template.billing.BillingManager;
import com.dorletec.template.plugins.AppwrightGalleryPlugin;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several deferred actions, selected by {@code mode}, on the two captured values.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; values outside 0 to 9 all reach the default branch.
     */
    public final int mode;
    /**
     * Untyped on purpose: each branch casts it, so the caller must pass the type the chosen mode
     * needs.
     */
    public final Object first;
    public final Object second;

    public DispatchRunnable(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1: {
                BiddingBaseManager.onSignalsReady((BiddingBaseManager) first, (BiddingSignals) second);
                return;
            }
            case 2: {
                BillingManager manager = (BillingManager) first;
                String message = (String) second;
                ResultCallback cb = manager.messageListener;
                // Nothing happens when no message listener is set. With a listener present, a null
                // message makes checkNotNull throw instead of passing null on.
                if (cb != null) {
                    Intrinsics.checkNotNull(message);
                    cb.invoke(message);
                }
                return;
            }

            case 8: {
                ShowOperationState.onShowComplete((ShowOperationState) first, (UnityAds.UnityAdsShowCompletionState) second);
                return;
            }
            case 9: {
                MonetizationListeners registry = (MonetizationListeners) first;
                MonetizationListeners.Listener monetizationListener = (MonetizationListeners.Listener) second;
                // Removing from both lists drops the listener whether it was active or still
                // pending; a listener absent from a list leaves that list unchanged.
                registry.activeListeners.remove(monetizationListener);
                registry.pendingListeners.remove(monetizationListener);
                return;
            }

            case 7: {
                ServiceRegistry servicesHandler = (ServiceRegistry) first;
                VersionStatus resolveVersionStatus = (VersionStatus) second;
                // Observers are notified while the registry lock is held, and the size is read
                // once before looping, so the loop visits exactly the observers present at that
                // point.
                synchronized (servicesHandler.lock) {
                    ArrayList<StatusObserver> observers = servicesHandler.observers;
                    int size = observers.size();
                    for (int i = 0; i < size; i++) {
                        StatusObserver observer = observers.get(i);
                        // Each observer receives the resolved status with false as the second
                        // argument.
                        observer.onStatus(resolveVersionStatus, false);
                    }
                }
                return;
            }

            case 3: {
                List<ChangeObserver> startObservers = (List<ChangeObserver>) first;
                ChangeSource startedEvent = (ChangeSource) second;
                // Both checks throw if either captured value is null, before any observer is
                // called.
                Intrinsics.checkNotNullParameter(startObservers, "$listenersList");
                Intrinsics.checkNotNullParameter(startedEvent, "");
                for (ChangeObserver observer : startObservers) {
                    // Each observer receives the event's current state, in list order.
                    observer.onChanged(startedEvent.state);
                }
                return;
            }
            case 4: {
                PriorityThreadFactory androidThreadFactory = (PriorityThreadFactory) first;
                Runnable task = (Runnable) second;
                // The thread priority and optional StrictMode policy are applied to the current
                // thread before the task runs, so the task executes under the factory's settings.
                // A null policy leaves the thread's existing policy in place.
                android.os.Process.setThreadPriority(androidThreadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = androidThreadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                task.run();
                return;
            }
            case 5: {
                PermissionTokenManager manager = (PermissionTokenManager) first;
                TokenCallback callback = (TokenCallback) second;
                manager.getClass();
                try {
                    // Reads the stored token from private preferences; a missing token is reported
                    // to the callback as an empty string, never as null.
                    String token = manager.context.getSharedPreferences("PermissionTokenManager.healthdata", Context.MODE_PRIVATE).getString("token", null);
                    if (token == null) {
                        token = "";
                    }
                    callback.onSuccess(token);
                } catch (RemoteException e) {
                    // A RemoteException from this block is logged with its message and not
                    // rethrown, so the callback may never hear back in that case.
                    Log.e("", "" + e.getMessage());
                }
                return;
            }

            case 6: {
                KeyboardPlugin.reportKeyboardState((KeyboardPlugin) first, (PluginCall) second);
                return;
            }
            case 0: {
                AppwrightGalleryPlugin.pickImages((AppwrightGalleryPlugin) first, (PluginCall) second);
                return;
            }

            default: {
                // The first value must be an AlertDialog and the second the activity, which serves
                // as the toast's context.
                Dialog progressDialog = (AlertDialog) first;
                WebViewActivity activity = (WebViewActivity) second;
                progressDialog.dismiss();
                Toast.makeText(activity, "Failed to load image", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
