/*
 * Defers one of eleven unrelated actions behind a single Runnable, picking the action by the kind
 * code and handing it a receiver and an argument. Those three values are fixed in the constructor,
 * and run() casts receiver and argument to the types its case expects, so a mismatched pair fails
 * with ClassCastException when the task runs, not when it is built. The branches deliver a
 * purchase to a listener, add or queue a value provider under a lock, report a JSON error,
 * dispatch an event, reject a failed download, apply a fragment operation's final state, submit
 * one Play services request per URL, set a flag before running a task, or open the phone dialer.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.capacitorjs.plugins.filesystem.FilesystemPlugin$c;
import com.getcapacitor.PluginCall;
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.dorletec.template.PlayServicesHelper;
import com.dorletec.template.WebViewActivity;
import com.dorletec.template.billing.BillingManager;
import com.dorletec.template.plugins.AppwrightGalleryPlugin;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;

import org.json.JSONException;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 10 have their own cases, and every other value,
     * negative ones included, falls through to the dialer branch.
     */
    public final int kind;
    /**
     * Cast to a different type in each case, so the caller must pair kind, receiver and argument
     * exactly as that case reads them.
     */
    public final Object receiver;
    public final Object argument;

    public ActionRunnable(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AppwrightGalleryPlugin.openGallery((AppwrightGalleryPlugin) receiver, (PluginCall) argument);
                break;
            case 1:
                BillingManager bm = (BillingManager) receiver;
                String purchase = (String) argument;
                Function1 cb = bm.resultListener;
                // With no listener set the purchase string is dropped silently; with one set, a
                // null purchase makes checkNotNull throw before the listener is invoked.
                if (cb != null) {
                    Intrinsics.checkNotNull(purchase);
                    cb.invoke(purchase);
                    break;
                }
                break;
            case 2:
                CommonInitAwaitingGetHeaderBiddingToken.a((CommonInitAwaitingGetHeaderBiddingToken) receiver, (String) argument);
                return;
            case 3:
                LazyProviderSet providerSet = (LazyProviderSet) receiver;
                ValueProvider provider = (ValueProvider) argument;
                // Locking on the set makes the null check and the add a single step for all code
                // that synchronizes on the same object: before values are resolved the provider is
                // queued, afterwards it is resolved at once through get() and only its value is
                // kept.
                synchronized (providerSet) {
                    if (providerSet.resolvedValues == null) {
                        providerSet.pendingProviders.add(provider);
                    } else {
                        providerSet.resolvedValues.add(provider.get());
                    }
                }
                break;
            case 4:
                CredentialController credentialController = (CredentialController) receiver;
                JSONException jsonException = (JSONException) argument;
                ResultCallback<CredentialResponse, CredentialError> callback = credentialController.callback;
                // A callback that was never assigned throws UninitializedPropertyAccessException
                // here, so the JSON error is not reported.
                if (callback == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("callback");
                    throw null;
                } else {
                    // The failure carries ErrorKind(0) and the exception's message, which may be
                    // null.
                    callback.onError(new DomFailure(new ErrorKind(0), jsonException.getMessage()));
                    break;
                }
            case 5:
                EventSource source = (EventSource) receiver;
                PendingEvent event = (PendingEvent) argument;
                // Both checks throw if receiver or argument is null, before the dispatcher is
                // reached.
                Intrinsics.checkNotNullParameter(source, "");
                Intrinsics.checkNotNullParameter(event, "");
                source.getDispatcher().dispatch(event);
                break;
            case 6:
                FilesystemPlugin$c task = (FilesystemPlugin$c) receiver;
                Exception exception = (Exception) argument;
                // Concatenating getLocalizedMessage turns a missing message into the text null
                // after the prefix; the exception itself is passed on as well.
                task.val$c.reject("Error downloading file: " + exception.getLocalizedMessage(), exception);
                break;
            case 7:
                ShowOperationState.b((ShowOperationState) receiver, (String) argument);
                break;
            case 8:
                EffectsController effectsController = (EffectsController) receiver;
                EffectsController.Operation operation = (EffectsController.FragmentOperation) argument;
                // An operation that is no longer pending is skipped, so a late run cannot apply a
                // stale state; a pending one whose fragment has no view throws at the check below.
                if (effectsController.pendingOperations.contains(operation)) {
                    EffectsController.Operation.State finalState = operation.finalState;
                    View view = operation.fragment.mView;
                    Intrinsics.checkNotNullExpressionValue(view, "operation.fragment.mView");
                    finalState.applyState(view, effectsController.container);
                }
                break;
            case 9:
                List urls = (List) receiver;
                PlayServicesHelper helper = (PlayServicesHelper) argument;
                Iterator urlIterator = urls.iterator();
                // An empty list does nothing; otherwise each URL gets its own client on the
                // helper's activity, used as both context and activity. Success is routed through
                // SwitchAction kind 4 on the main-thread executor, and failure goes to a listener
                // holding the same helper and URL.
                while (urlIterator.hasNext()) {
                    String url = (String) urlIterator.next();
                    Activity activity = helper.activity;
                    PlayServicesClient client = new PlayServicesClient(activity, activity, PlayServicesClient.API,
                            com.google.android.gms.common.api.Api.ApiOptions.a,
                            com.google.android.gms.common.api.GoogleApi.Settings.c);
                    GmsTask requestTask = client.submit(helper.buildRequest(url));
                    SwitchAction action = new SwitchAction(4, helper, url);
                    SuccessListenerAdapter adapter = new SuccessListenerAdapter(action, 3);
                    requestTask.addSuccessListener(UiExecutors.MAIN_THREAD, adapter);
                    requestTask.addFailureListener(new RequestFailureListener(helper, url));
                }
                break;
            case 10:
                BooleanRef mutableRef = (BooleanRef) receiver;
                PushPresenterTask pushPresenterTask = (PushPresenterTask) argument;
                // The flag is set before the task runs, so anything reading it during or after the
                // task sees true.
                mutableRef.element = true;
                pushPresenterTask.run();
                break;
            default:
                WebViewActivity webViewActivity = (WebViewActivity) receiver;
                Uri phoneUri = (Uri) argument;
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; when no app handles it, startActivity throws, and the catch logs the
                    // error so the page keeps running.
                    Intent dialIntent = new Intent("android.intent.action.DIAL", phoneUri);
                    webViewActivity.startActivity(dialIntent);
                } catch (Exception e) {
                    Log.e("WebViewActivity", "No dialer to open for makePhoneCall", e);
                }
                break;
        }
    }
}
