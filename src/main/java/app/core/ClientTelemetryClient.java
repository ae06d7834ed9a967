/*
 * Google Play services client that sends a telemetry payload as a best-effort write. The static
 * API descriptor is built once from a fresh client key and builder; sendTelemetryData builds a
 * call spec that requires the client telemetry feature, turns automatic resolution of missing
 * features off, and wraps the payload in a KeyedCallback runner.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

public final class ClientTelemetryClient extends GoogleApi {
    public static final Api API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        TelemetryClientBuilder clientBuilder = new TelemetryClientBuilder();
        API = new Api<>("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public final GmsTask sendTelemetryData(TelemetryPayload telemetryData) {
        TaskCallSpec.Builder builder = TaskCallSpec.builder();
        builder.features = new ApiFeature[]{ TelemetryConstants.CLIENT_TELEMETRY };
        builder.autoResolveMissingFeatures = false;
        builder.runner = new KeyedCallback(telemetryData, 4);
        return doBestEffortWrite(builder.build());
    }

    public ClientTelemetryClient(Context context, Activity activity, Api api,
            Api.ApiOptions options, GoogleApi.Settings settings) {
        super(context, activity, api, options, settings);
    }
}
