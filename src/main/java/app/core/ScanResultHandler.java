/*
 * Ties task outcomes back to one Capacitor plugin call. A failure rejects the call through the
 * barcode scanner plugin's detection-error helper, and completion resolves it with no data.
 */
package app.core;

import com.getcapacitor.PluginCall;
import com.dorletec.template.plugins.BarcodeScannerPlugin;

public final class ScanResultHandler implements FailureListener, CompletionListener {
    public final PluginCall pluginCall;

    public ScanResultHandler(PluginCall call) {
        pluginCall = call;
    }

    @Override
    public void onFailure(Exception e) {
        BarcodeScannerPlugin.rejectDetectionError(pluginCall, e);
    }

    @Override
    public void onComplete(TaskResult result) {
        // The TaskResult is ignored, so the call always resolves empty.
        pluginCall.resolve();
    }
}
