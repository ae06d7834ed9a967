package com.dorletec.template

import android.app.Activity
import app.core.FailureReasonListener
import app.core.ResultCallback
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import org.json.JSONObject

/**
 * Runs the full-screen code scanner of [activity] and reports each scan once as a [ScanOutcome].
 * [onEvent] receives scanner events other than the outcome; the code scanner sends none.
 */
class BarcodeScannerDelegate(private val activity: Activity, onEvent: (String, JSONObject) -> Unit) {

    /** A barcode with empty error fields, or no barcode with "cancelled", "unavailable" or "failed". */
    data class ScanOutcome(val barcode: Barcode?, val errorCode: String, val errorMessage: String)

    /**
     * Each scan gets a new client. The task completes only once, so exactly one listener calls
     * back.
     */
    fun scan(options: GmsBarcodeScannerOptions, callback: (ScanOutcome) -> Unit) {
        GmsBarcodeScanning.getClient(activity, options).startScan()
            .addOnSuccessListener { callback(ScanOutcome(it, "", "")) }
            .addOnCanceledListener { callback(ScanOutcome(null, "cancelled", "scan cancelled")) }
            // Failures are mapped to their error code by the shared scan error callback.
            .addOnFailureListener { e ->
                FailureReasonListener(1, ResultCallback<Any?, Any?> { callback(it as ScanOutcome) }).onFailure(e)
            }
    }
}
