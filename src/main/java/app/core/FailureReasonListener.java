/*
 * Turns a failure into a result for a single callback, in one of two ways chosen by mode. Mode 0
 * maps a geofence status code to a short reason string. Any other mode logs the exception and
 * builds a scan outcome with an error code and a message. Because one callback field serves both
 * modes, the callback must accept the argument type of the mode it is paired with.
 */
package app.core;

import android.util.Log;

import com.dorletec.template.BarcodeScannerDelegate;

public final class FailureReasonListener implements FailureListener {

    public final int mode;

    public final ResultCallback callback;

    public FailureReasonListener(int mode, ResultCallback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception exc) {
        GeofenceException geofenceError;
        Integer geofenceErrorCode;
        String reason;
        ApiStatusException scanError;
        String errorCode;
        switch (this.mode) {
            case 0:
            ResultCallback resultCallback = this.callback;
            if (exc instanceof GeofenceException) {
                geofenceError = (GeofenceException) exc;
            } else {
                geofenceError = null;
            }
            // An exception that is not a GeofenceException leaves the code null, which is reported
            // as play_services_unavailable.
            if (geofenceError != null) {
                geofenceErrorCode = geofenceError.status.code;
            } else {
                geofenceErrorCode = null;
            }
            // 1000 gives location_off, 1001 or 1002 gives too_many_geofences, and 1004 gives
            // background_permission_required. Any other code gives geofence_error_ followed by the
            // number; for example, 1003 yields geofence_error_1003.
            if (geofenceErrorCode != null && geofenceErrorCode.intValue() == 1000) {
                reason = "location_off";
            } else if ((geofenceErrorCode != null && geofenceErrorCode.intValue() == 1001) || (geofenceErrorCode != null && geofenceErrorCode.intValue() == 1002)) {
                reason = "too_many_geofences";
            } else if (geofenceErrorCode == null || geofenceErrorCode.intValue() != 1004) {
                if (geofenceErrorCode == null) {
                    reason = "play_services_unavailable";
                } else {
                    reason = "geofence_error_" + geofenceErrorCode;
                }
            } else {
                reason = "background_permission_required";
            }
            resultCallback.invoke(reason);
            break;
            default:
            String className = exc.getClass().getName();
            if (exc instanceof ApiStatusException) {
                scanError = (ApiStatusException) exc;
            } else {
                scanError = null;
            }
            // The code is logged as null unless the exception is an ApiStatusException.
            Integer code = scanError != null ? Integer.valueOf(scanError.statusCode) : null;
            String message = exc.getMessage();
            Log.w("CodeScannerBridge", "scan failed: " + className + " code=" + code + " " + message);
            // Status 201 or 13 maps to cancelled and 14 to unavailable; every other status, and
            // every other exception type, maps to failed. For example, status 14 passes the first
            // test and lands on unavailable.
            if (exc instanceof ApiStatusException) {
                int statusCode = ((ApiStatusException) exc).statusCode;
                if (statusCode != 201 && statusCode != 13) {
                    if ((exc instanceof ApiStatusException) && ((ApiStatusException) exc).statusCode == 14) {
                        errorCode = "unavailable";
                    } else {
                        errorCode = "failed";
                    }
                } else {
                    errorCode = "cancelled";
                }
            } else if ((exc instanceof ApiStatusException) && ((ApiStatusException) exc).statusCode == 14) {
                errorCode = "unavailable";
            } else {
                errorCode = "failed";
            }
            String errorMessage = exc.getMessage();
            // The outcome carries no result, and a null exception message becomes "scan failed".
            BarcodeScannerDelegate.ScanOutcome scanOutcome = new BarcodeScannerDelegate.ScanOutcome(null, errorCode, errorMessage == null ? "scan failed" : errorMessage);
            this.callback.invoke(scanOutcome);
        }
    }
}
