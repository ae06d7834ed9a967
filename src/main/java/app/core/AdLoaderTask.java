/*
 * Creates and starts one ad web view when an asynchronous pipeline reaches this step, and returns
 * a future that the load callback settles. apply gets a web view from the renderer's factory and
 * wraps it in a WebViewFuture. It then configures the view in one of two ways, depending on
 * whether the renderer's settings carry an SDK adapter. Finally it installs a LoadCallback and
 * calls load with the tag and unit id.
 */
package app.core;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzr;
import com.google.android.gms.ads.internal.zzb;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

public final class AdLoaderTask implements AsyncFunction<Object, Object> {
    public final AdRenderer manager;
    public final zzr request;
    public final RequestHelper requestHelper;
    public final RequestListener requestListener;
    public final zzb adsInternal;
    public final AdConfig config;
    public final String adTag;
    public final String adUnitId;

    public AdLoaderTask(AdRenderer manager, zzr request, RequestHelper requestHelper, RequestListener requestListener, zzb adsInternal, AdConfig config, String adTag, String adUnitId) {
        this.manager = manager;
        this.request = request;
        this.requestHelper = requestHelper;
        this.requestListener = requestListener;
        this.adsInternal = adsInternal;
        this.config = config;
        this.adTag = adTag;
        this.adUnitId = adUnitId;
    }

    @Override
    public final ListenableFuture apply(Object input) throws AdLoadException {
        AdWebView creator = manager.webViewFactory.create(this.request, requestHelper, requestListener);
        WebViewFuture future = new WebViewFuture(creator);
        SdkAdapter sdkCoreAdapter = manager.adSettings.sdkAdapter;
        zzb adsInternal = this.adsInternal;
        AdConfig config = this.config;
        // With an adapter present, the renderer attaches the view itself and a SizeSpec(5, 0, 0)
        // is applied. Otherwise the client host is configured directly and the renderer finishes
        // the view.
        if (sdkCoreAdapter != null) {
            manager.attach(creator, adsInternal, config);
            creator.applySize(new SizeSpec(5, 0, 0));
        } else {
            NoopHandler unset = manager.listenerHolder.listener;
            ClientHost clientHost = creator.getClientHost();
            ConfigFlag flag = ConfigFlags.CONTEXT_FLAG;

            // When the context flag is off, a new zzb built from the renderer's context replaces
            // the one captured; in that same case config is cleared to null below.
            if (!(Boolean) zzba.zzc().getFlag(flag)) {
                adsInternal = new zzb(manager.context, null, null);
            }

            if (true != ((Boolean) zzba.zzc().getFlag(flag)).booleanValue()) {
                config = null;
            }

            // Most listener slots receive the same listener object from the renderer's holder,
            // while the flag-adjusted zzb and config fill their own positions.
            clientHost.configure(unset, unset, unset, unset, unset, false, null, adsInternal, null, config, manager.eventSink, manager.tracker, manager.reporter, null, unset, null, null, null, null, manager.monitor, null, null);
            AdRenderer.finish(creator);
        }
        // The callback is set on the client host before load is called, so any completion that
        // load reports finds it already in place.
        creator.getClientHost().loadCallback = new LoadCallback(manager, creator, future, 4);
        creator.load(adTag, adUnitId);
        return future;
    }
}
