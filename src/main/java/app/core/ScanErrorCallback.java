package app.core;

import android.util.Log;

import com.dorletec.template.BarcodeScannerDelegate;

public final class ScanErrorCallback implements FailureListener {

    public final int mode;

    public final ResultCallback callback;

    public ScanErrorCallback(int i, ResultCallback callback) {
        this.mode = i;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception exc) {
        GeofenceException geofenceError;
        Integer geofenceErrorCode;
        String string;
        ApiStatusException scanError;
        String string2;
        switch (this.mode) {
            case 0:
            ResultCallback resultCallback = this.callback;
            if (exc instanceof GeofenceException) {
                geofenceError = (GeofenceException) exc;
            } else {
                geofenceError = null;
            }
            if (geofenceError != null) {
                geofenceErrorCode = geofenceError.status.code;
            } else {
                geofenceErrorCode = null;
            }
            if (geofenceErrorCode != null && geofenceErrorCode.intValue() == 1000) {
                string = "location_off";
            } else if ((geofenceErrorCode != null && geofenceErrorCode.intValue() == 1001) || (geofenceErrorCode != null && geofenceErrorCode.intValue() == 1002)) {
                string = "too_many_geofences";
            } else if (geofenceErrorCode == null || geofenceErrorCode.intValue() != 1004) {
                if (geofenceErrorCode == null) {
                    string = "play_services_unavailable";
                } else {
                    string = "geofence_error_" + geofenceErrorCode;
                }
            } else {
                string = "background_permission_required";
            }
            resultCallback.invoke(string);
            break;
            default:
            String simpleName = exc.getClass().getName();
            if (exc instanceof ApiStatusException) {
                scanError = (ApiStatusException) exc;
            } else {
                scanError = null;
            }
            Integer valueOf = scanError != null ? Integer.valueOf(scanError.statusCode) : null;
            String message = exc.getMessage();
            Log.w("CodeScannerBridge", "scan failed: " + simpleName + " code=" + valueOf + " " + message);
            if (exc instanceof ApiStatusException) {
                int statusCode = ((ApiStatusException) exc).statusCode;
                if (statusCode != 201 && statusCode != 13) {
                    if ((exc instanceof ApiStatusException) && ((ApiStatusException) exc).statusCode == 14) {
                        string2 = "unavailable";
                    } else {
                        string2 = "failed";
                    }
                } else {
                    string2 = "cancelled";
                }
            } else if ((exc instanceof ApiStatusException) && ((ApiStatusException) exc).statusCode == 14) {
                string2 = "unavailable";
            } else {
                string2 = "failed";
            }
            String errorMessage = exc.getMessage();
            BarcodeScannerDelegate.ScanOutcome scanOutcome = new BarcodeScannerDelegate.ScanOutcome(null, string2, errorMessage == null ? "scan failed" : errorMessage);
            this.callback.invoke(scanOutcome);
        }
    }
}
