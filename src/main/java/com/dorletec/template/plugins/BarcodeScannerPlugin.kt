/*
 * Exposes ML Kit barcode scanning to the web page as the Capacitor plugin "BarcodeScanner". Live
 * scans from scan and startScan go to a lazily built BarcodeScannerDelegate, using Google code
 * scanner options built from the page's format names. Image decoding makes sure the on-device
 * scanner module is present, installing it if needed, before decoding. Both paths turn results
 * into JSON through barcodeToJson and formatNameOf, which share the FORMATS table with the page's
 * format parsing. The camera permission methods report "granted" when the app does not declare the
 * camera permission. Torch and zoom methods either reject or answer false, because the page has no
 * preview to control.
 */
package com.dorletec.template.plugins

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.PermissionState
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.getcapacitor.annotation.Permission
import com.getcapacitor.annotation.PermissionCallback
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.moduleinstall.InstallStatusListener
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.dorletec.template.BarcodeScannerDelegate
import org.json.JSONArray
import java.io.File

/**
 * Barcode scanning with ML Kit: live scans go through [BarcodeScannerDelegate], images are
 * decoded with the on-device barcode scanner.
 */
@CapacitorPlugin(
    name = "BarcodeScanner",
    permissions = [Permission(alias = "camera", strings = [Manifest.permission.CAMERA])],
)
class BarcodeScannerPlugin : Plugin() {

    // The scanner's extra events are not used here.
    private val scanner: BarcodeScannerDelegate by lazy {
        // lazy delays reading activity until the first scan or startScan call, and both methods
        // then share the same delegate instance.
        BarcodeScannerDelegate(activity) { _, _ -> }
    }

    // When the app does not declare the camera permission, the permission methods report it
    // as granted instead of requesting it.
    private val cameraDeclared: Boolean
        get() = isPermissionDeclared(CAMERA)

    /**
     * Runs after the system dialog started by requestPermissionForAlias returns. It picks the
     * response shape from the name of the original call: checkPermission gets the flag object from
     * communityPermission, and requestPermissions gets the base alias-to-state map.
     */
    @PermissionCallback
    private fun cameraPermsCallback(call: PluginCall) {
        if (call.methodName == "checkPermission") {
            communityPermission(call)
        } else {
            super.checkPermissions(call)
        }
    }

    // "asked" is reported for every permission state except PROMPT.
    private fun communityPermission(call: PluginCall) {
        // granted comes from the system check, while the other flags come from Capacitor's stored
        // state. For example, state DENIED gives granted false, denied true, asked true,
        // neverAsked false. restricted and unknown are fixed at false.
        val isGranted =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        val perm = getPermissionState(CAMERA)
        call.resolve(
            JSObject()
                .put("granted", isGranted)
                .put("denied", perm == PermissionState.DENIED)
                .put("asked", perm != PermissionState.PROMPT)
                .put("neverAsked", perm == PermissionState.PROMPT)
                .put("restricted", false)
                .put("unknown", false)
        )
    }

    /** Format flags of the names in "formats"; unknown names are skipped. */
    private fun formatsOf(call: PluginCall): IntArray {
        // Each entry is matched by its trimmed, upper-cased text, so non-string entries are
        // matched by their string form. For example, ["qr_code", " ean_13 "] gives the QR_CODE and
        // EAN_13 flags. A missing array gives an empty result, which callers treat as no format
        // restriction.
        return call.getArray("formats")?.toList<Any>().orEmpty()
            .mapNotNull { FORMATS[it.toString().trim().uppercase()] }
            .toIntArray()
    }

    private fun gmsOptions(formats: IntArray, autoZoom: Boolean) =
        GmsBarcodeScannerOptions.Builder()
            .apply {
                // setBarcodeFormats takes a first format plus varargs, so the array is split into
                // head and tail: [A, B, C] becomes setBarcodeFormats(A, B, C). An empty array
                // leaves the builder without any format setting.
                if (formats.isNotEmpty()) setBarcodeFormats(formats[0], *formats.drop(1).toIntArray())
                // Auto zoom is enabled only when the caller passed true; otherwise the builder
                // default stays.
                if (autoZoom) enableAutoZoom()
            }
            .build()

    @PluginMethod
    fun checkPermission(call: PluginCall) {
        // Resolves with the single granted key only, not the full set of flags that
        // communityPermission returns.
        if (!cameraDeclared) {
            call.resolve(JSObject().put("granted", true))
            return
        }
        // An already granted permission is reported with the full flags, and no dialog is started.
        if (getPermissionState(CAMERA) == PermissionState.GRANTED) {
            communityPermission(call)
            return
        }
        // Without force=true this opens no dialog and only reports the state.
        if (call.getBoolean("force", false) == true) {
            // The name must match the @PermissionCallback method. That method sends this call back
            // to communityPermission because its methodName is "checkPermission".
            requestPermissionForAlias(CAMERA, call, "cameraPermsCallback")
        } else {
            communityPermission(call)
        }
    }

    @PluginMethod
    override fun checkPermissions(call: PluginCall) {
        if (!cameraDeclared) {
            // Keeps the same alias-to-state shape that the base checkPermissions returns, so the
            // page reads both cases the same way.
            call.resolve(JSObject().put(CAMERA, "granted"))
            return
        }
        super.checkPermissions(call)
    }

    /**
     * Seven methods route to noPreview and reject with code "UNAVAILABLE": disableTorch,
     * enableTorch, getMaxZoomRatio, getMinZoomRatio, getZoomRatio, setZoomRatio and toggleTorch.
     * The query methods getTorchState, isTorchAvailable and isTorchEnabled resolve with false
     * instead of rejecting.
     */
    @PluginMethod
    fun disableTorch(call: PluginCall) = noPreview(call)

    // There is no camera preview for the page to control, so torch and zoom calls are rejected.
    private fun noPreview(call: PluginCall) = call.reject(
        "Not available in this app: the scanner is a full screen with its own flashlight " +
            "and zoom, not a camera preview the page controls.",
        "UNAVAILABLE",
    )

    @PluginMethod
    fun enableTorch(call: PluginCall) = noPreview(call)

    @PluginMethod
    fun getMaxZoomRatio(call: PluginCall) = noPreview(call)

    @PluginMethod
    fun getMinZoomRatio(call: PluginCall) = noPreview(call)

    @PluginMethod
    fun getTorchState(call: PluginCall) = call.resolve(JSObject().put("isEnabled", false))

    @PluginMethod
    fun getZoomRatio(call: PluginCall) = noPreview(call)

    /**
     * hideBackground, showBackground, prepare and stopScan resolve with no data and change no
     * state.
     */
    @PluginMethod
    fun hideBackground(call: PluginCall) = call.resolve()

    @PluginMethod
    fun installGoogleBarcodeScannerModule(call: PluginCall) {
        // The same client registers the listener and later unregisters it, so both must use this
        // instance.
        val client = ModuleInstall.getClient(context)
        // Each install update is forwarded as an event; "state" is the raw install state number.
        // The listener is unregistered once no update can follow: after the last state of an
        // install, a failed request, or modules that were already installed.
        val listener = object : InstallStatusListener {
            override fun onInstallStatusUpdated(progress: ModuleInstallStatusUpdate) {
                val event = JSObject().put("state", progress.installState)
                progress.progressInfo?.let { p ->
                    if (p.totalBytesToDownload > 0) {
                        // Percent is computed in Long arithmetic, multiplying before dividing:
                        // 2,500,000 of 10,000,000 bytes gives 25. A total of zero or less leaves
                        // out the progress key rather than dividing by zero.
                        event.put("progress", (p.bytesDownloaded * 100 / p.totalBytesToDownload).toInt())
                    }
                }
                notifyListeners("googleBarcodeScannerModuleInstallProgress", event)
                // this refers to the listener object, so it removes itself from inside its own
                // callback.
                if (progress.installState in TERMINAL_INSTALL_STATES) client.unregisterListener(this)
            }
        }
        // The call resolves as soon as the request task succeeds. Any later progress reaches the
        // page only through googleBarcodeScannerModuleInstallProgress events.
        client
            .installModules(
                ModuleInstallRequest.newBuilder()
                    .addApi(GmsBarcodeScanning.getClient(context))
                    .setListener(listener)
                    .build(),
            )
            .addOnSuccessListener { result ->
                if (result.areModulesAlreadyInstalled()) {
                    client.unregisterListener(listener)
                    // A module that is already present ends in a rejection with this message, not
                    // in a resolve.
                    call.reject("The Google Barcode Scanner Module is already installed.")
                } else {
                    call.resolve()
                }
            }
            .addOnFailureListener { e ->
                client.unregisterListener(listener)
                // When the exception has no message, a fixed text is used instead.
                call.reject(e.message ?: "the scanner module could not be installed")
            }
    }

    @PluginMethod
    fun isGoogleBarcodeScannerModuleAvailable(call: PluginCall) {
        // Only reports availability and never starts an install; the result is a single available
        // boolean.
        ModuleInstall.getClient(context)
            .areModulesAvailable(GmsBarcodeScanning.getClient(context))
            .addOnSuccessListener { call.resolve(JSObject().put("available", it.areModulesAvailable())) }
            .addOnFailureListener { e -> call.reject(e.message ?: "Google Play services is not available") }
    }

    @PluginMethod
    fun isSupported(call: PluginCall) {
        // Any result other than SUCCESS reports unsupported, for example missing, outdated or
        // disabled Play services.
        val supported =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        call.resolve(JSObject().put("supported", supported))
    }

    @PluginMethod
    fun isTorchAvailable(call: PluginCall) = call.resolve(JSObject().put("available", false))

    @PluginMethod
    fun isTorchEnabled(call: PluginCall) = call.resolve(JSObject().put("enabled", false))

    @PluginMethod
    fun openAppSettings(call: PluginCall) = openSettings(call)

    @PluginMethod
    fun openSettings(call: PluginCall) {
        // Targets this app's own system details page through a package: URI.
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an activity.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:${context.packageName}"),
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A failure to start the settings screen rejects with the exception message or a fixed
        // fallback.
        try {
            context.startActivity(intent)
            call.resolve()
        } catch (e: Exception) {
            call.reject(e.message ?: "settings could not be opened")
        }
    }

    @PluginMethod
    fun prepare(call: PluginCall) = call.resolve()

    /** Decodes a local image (file path or content/file URI) with the on-device engine. */
    @PluginMethod
    fun readBarcodesFromImage(call: PluginCall) {
        val raw = call.getString("path")
        // Null, empty and whitespace-only paths are rejected before any URI is built.
        if (raw.isNullOrBlank()) return call.reject("path must be provided.")

        val image: InputImage = try {
            val uri = if (raw.startsWith("content://") || raw.startsWith("file://")) {
                Uri.parse(raw)
            } else {
                Uri.fromFile(File(raw))
            }
            InputImage.fromFilePath(context, uri)
        } catch (e: Exception) {
            // Read failures reject and return here, before any detector exists, so nothing needs
            // closing.
            return call.reject("image could not be read: ${e.message}")
        }

        val formats = formatsOf(call)
        // Uses the same head-plus-varargs split as gmsOptions; an empty list sets no format
        // restriction.
        val detector = BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder()
                .apply { if (formats.isNotEmpty()) setBarcodeFormats(formats[0], *formats.drop(1).toIntArray()) }
                .build(),
        )

        // Decodes the image once the scanner's module is on the device.
        fun run() {
            // An image without barcodes resolves with an empty barcodes array rather than
            // rejecting.
            detector.process(image)
                .addOnSuccessListener { barcodes ->
                    call.resolve(
                        JSObject().put(
                            "barcodes",
                            JSArray().apply { barcodes.forEach { put(barcodeToJson(it)) } },
                        ),
                    )
                }
                .addOnFailureListener { e -> call.reject(e.message ?: "barcode detection failed") }
                // The scanner serves this one call; closing it frees its detector.
                .addOnCompleteListener { detector.close() }
        }

        // The detector is closed exactly once on every path. run closes it on completion, and both
        // failure listeners close it before rejecting.
        val client = ModuleInstall.getClient(context)
        client.areModulesAvailable(detector)
            .addOnSuccessListener { availability ->
                if (availability.areModulesAvailable()) {
                    run()
                } else {
                    // This install request has no progress listener. Decoding starts once the
                    // install task succeeds, and an install failure rejects with the download
                    // message.
                    client.installModules(ModuleInstallRequest.newBuilder().addApi(detector).build())
                        .addOnSuccessListener { run() }
                        .addOnFailureListener { e ->
                            detector.close()
                            call.reject("the barcode model could not be downloaded: ${e.message}")
                        }
                }
            }
            .addOnFailureListener { e ->
                detector.close()
                call.reject(e.message ?: "Google Play services is not available")
            }
    }

    @PluginMethod
    override fun requestPermissions(call: PluginCall) {
        if (!cameraDeclared) {
            call.resolve(JSObject().put(CAMERA, "granted"))
            return
        }
        // The result arrives in cameraPermsCallback, which answers this call with the base
        // alias-to-state map.
        requestPermissionForAlias(CAMERA, call, "cameraPermsCallback")
    }

    @PluginMethod
    fun scan(call: PluginCall) {
        // autoZoom is used only when it is exactly true; a missing value or false leaves it off. A
        // successful scan resolves with a one-element barcodes array.
        scanner.scan(
            gmsOptions(formatsOf(call), call.getBoolean("autoZoom", false) == true),
        ) { outcome ->
            val barcode = outcome.barcode
            // A barcode wins over any error fields. A "cancelled" code rejects without an error
            // code. Any other code is upper-cased as the rejection code, so "x_y" becomes "X_Y".
            when {
                barcode != null ->
                    call.resolve(JSObject().put("barcodes", JSArray().put(barcodeToJson(barcode))))
                outcome.errorCode == "cancelled" -> call.reject("scan canceled.")
                else -> call.reject(outcome.errorMessage, outcome.errorCode.uppercase())
            }
        }
    }

    @PluginMethod
    fun setZoomRatio(call: PluginCall) = noPreview(call)

    @PluginMethod
    fun showBackground(call: PluginCall) = call.resolve()

    @PluginMethod
    fun startScan(call: PluginCall) {
        // "formats" takes priority. "targetedFormats" is read with the same name matching only
        // when formats yields nothing. For example, formats ["bogus"] with targetedFormats
        // ["QR_CODE"] scans for QR_CODE only.
        val formats = formatsOf(call).takeIf { it.isNotEmpty() }
            ?: call.getArray("targetedFormats")?.toList<Any>().orEmpty()
                .mapNotNull { FORMATS[it.toString().trim().uppercase()] }
                .toIntArray()
        // Auto zoom is fixed on here, unlike scan.
        scanner.scan(gmsOptions(formats, autoZoom = true)) { outcome ->
            val barcode = outcome.barcode
            if (barcode != null) {
                val json = barcodeToJson(barcode)
                // Two events fire before the call resolves: one carries the single barcode and one
                // carries it inside a one-element array.
                notifyListeners("barcodeScanned", JSObject().put("barcode", json))
                notifyListeners("barcodesScanned", JSObject().put("barcodes", JSArray().put(json)))
                call.resolve(
                    JSObject()
                        .put("hasContent", true)
                        .put("content", barcode.rawValue ?: "")
                        .put("format", formatNameOf(barcode.format)),
                )
            } else {
                // This callback only resolves, never rejects. Cancelling gives hasContent false
                // with no event, while other errors also emit scanError first.
                if (outcome.errorCode != "cancelled") notifyListeners("scanError", JSObject().put("message", outcome.errorMessage))
                call.resolve(JSObject().put("hasContent", false))
            }
        }
    }

    @PluginMethod
    fun stopScan(call: PluginCall) = call.resolve()

    @PluginMethod
    fun toggleTorch(call: PluginCall) = noPreview(call)

    companion object {
        // Must equal the alias in the @CapacitorPlugin permission. It is also the key returned by
        // checkPermissions and requestPermissions.
        const val CAMERA = "camera"

        /** Install states after which no update follows. */
        private val TERMINAL_INSTALL_STATES = setOf(
            ModuleInstallStatusUpdate.InstallState.STATE_CANCELED,
            ModuleInstallStatusUpdate.InstallState.STATE_COMPLETED,
            ModuleInstallStatusUpdate.InstallState.STATE_FAILED,
        )

        // The keys are the names the page sends and receives. formatNameOf scans the entries in
        // order, so if one flag sat under two names, the first name would always be reported.
        private val FORMATS = mapOf(
            "AZTEC" to Barcode.FORMAT_AZTEC,
            "CODABAR" to Barcode.FORMAT_CODABAR,
            "CODE_39" to Barcode.FORMAT_CODE_39,
            "CODE_93" to Barcode.FORMAT_CODE_93,
            "CODE_128" to Barcode.FORMAT_CODE_128,
            "DATA_MATRIX" to Barcode.FORMAT_DATA_MATRIX,
            "EAN_8" to Barcode.FORMAT_EAN_8,
            "EAN_13" to Barcode.FORMAT_EAN_13,
            "ITF" to Barcode.FORMAT_ITF,
            "PDF_417" to Barcode.FORMAT_PDF417,
            "QR_CODE" to Barcode.FORMAT_QR_CODE,
            "UPC_A" to Barcode.FORMAT_UPC_A,
            "UPC_E" to Barcode.FORMAT_UPC_E,
        )

        /** Rejects the call with the detection error's message (app.core.ScanResultHandler's failure path). */
        @JvmStatic
        fun rejectDetectionError(call: PluginCall, e: Exception) = call.reject(e.message ?: "barcode detection failed")

        /** Name of a format flag, or null when it is not one of [FORMATS]. */
        fun formatNameOf(format: Int) = FORMATS.entries.firstOrNull { it.value == format }?.key

        /** Converts a barcode to the plugin's JSON shape. */
        fun barcodeToJson(barcode: Barcode): JSObject {
            val json = JSObject()
            // Each byte is sign-extended by toInt, so a byte 0xFF is written as -1. The key is
            // left out when there are no raw bytes.
            barcode.rawBytes?.let { bytes ->
                json.put("bytes", JSONArray().apply { bytes.forEach { put(it.toInt()) } })
            }
            barcode.cornerPoints?.let { points ->
                json.put("cornerPoints", JSONArray().apply { points.forEach { put(JSONArray().put(it.x).put(it.y)) } })
            }
            json.put("displayValue", barcode.displayValue ?: barcode.rawValue ?: "")
            json.put("format", formatNameOf(barcode.format))
            json.put("rawValue", barcode.rawValue)
            // Only numbers 1 through 12 get names; any other value, 0 included, becomes "UNKNOWN".
            json.put(
                "valueType",
                when (barcode.valueType) {
                    1 -> "CONTACT_INFO"
                    2 -> "EMAIL"
                    3 -> "ISBN"
                    4 -> "PHONE"
                    5 -> "PRODUCT"
                    6 -> "SMS"
                    7 -> "TEXT"
                    8 -> "URL"
                    9 -> "WIFI"
                    10 -> "GEO"
                    11 -> "CALENDAR_EVENT"
                    12 -> "DRIVERS_LICENSE"
                    else -> "UNKNOWN"
                },
            )
            // Each typed section from here on is added only when the barcode carries that kind of
            // data, so at most the matching keys appear.
            barcode.url?.let {
                json.put("urlBookmark", JSObject().put("title", it.title).put("url", it.url))
            }
            barcode.email?.let {
                json.put(
                    "email",
                    JSObject().put("address", it.address).put("body", it.body).put("subject", it.subject)
                        .put("type", it.type),
                )
            }
            barcode.phone?.let {
                json.put("phone", JSObject().put("number", it.number).put("type", it.type))
            }
            barcode.sms?.let {
                json.put("sms", JSObject().put("phoneNumber", it.phoneNumber).put("message", it.message))
            }
            barcode.geoPoint?.let {
                json.put("geoPoint", JSObject().put("latitude", it.lat).put("longitude", it.lng))
            }
            barcode.wifi?.let {
                json.put(
                    "wifi",
                    JSObject().put("encryptionType", it.encryptionType).put("password", it.password).put("ssid", it.ssid),
                )
            }
            barcode.contactInfo?.let { contact ->
                val contactJson = JSObject()
                // The name object is nested only when a name exists. Organization and title are
                // written directly from the contact.
                contact.name?.let { name ->
                    contactJson.put(
                        "name",
                        JSObject().put("first", name.first).put("last", name.last).put("middle", name.middle)
                            .put("prefix", name.prefix).put("suffix", name.suffix)
                            .put("formattedName", name.formattedName).put("pronunciation", name.pronunciation),
                    )
                }
                contactJson.put("organization", contact.organization)
                contactJson.put("title", contact.title)
                contactJson.put(
                    "phones",
                    JSONArray().apply { contact.phones.forEach { put(JSObject().put("number", it.number).put("type", it.type)) } },
                )
                contactJson.put(
                    "emails",
                    JSONArray().apply {
                        contact.emails.forEach {
                            put(
                                JSObject().put("address", it.address).put("body", it.body).put("subject", it.subject)
                                    .put("type", it.type),
                            )
                        }
                    },
                )
                contactJson.put("urls", JSONArray().apply { contact.urls.forEach { put(it) } })
                contactJson.put(
                    "addresses",
                    JSONArray().apply {
                        // Each address keeps its lines as an array of strings, next to its type.
                        contact.addresses.forEach { address ->
                            put(
                                JSObject()
                                    .put("addressLines", JSONArray().apply { address.addressLines.forEach { put(it) } })
                                    .put("type", address.type),
                            )
                        }
                    },
                )
                json.put("contactInfo", contactJson)
            }
            barcode.calendarEvent?.let { event ->
                json.put(
                    "calendarEvent",
                    JSObject().put("description", event.description).put("location", event.location)
                        .put("organizer", event.organizer).put("status", event.status).put("summary", event.summary)
                        .put("start", event.start?.rawValue)
                        .put("end", event.end?.rawValue),
                )
            }
            barcode.driverLicense?.let {
                json.put(
                    "driverLicense",
                    JSObject().put("addressCity", it.addressCity).put("addressState", it.addressState)
                        .put("addressStreet", it.addressStreet).put("addressZip", it.addressZip)
                        .put("birthDate", it.birthDate).put("documentType", it.documentType)
                        .put("expiryDate", it.expiryDate).put("firstName", it.firstName).put("gender", it.gender)
                        .put("issueDate", it.issueDate).put("issuingCountry", it.issuingCountry)
                        .put("lastName", it.lastName).put("licenseNumber", it.licenseNumber)
                        .put("middleName", it.middleName),
                )
            }
            // The same JSON shape serves scan, startScan's events and readBarcodesFromImage.
            return json
        }
    }
}
