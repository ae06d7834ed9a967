/*
 * Does network or NFC I/O for a WebViewActivity and reports each outcome by posting a result task
 * with runOnUiThread. The two constructors fill the same five fields with different meanings, and
 * invoke() unpacks them by kind, so target must be cast back to what the matching constructor
 * stored. Exceptions are caught inside invoke() and turned into error tasks instead of being
 * thrown, and invoke() returns Unit on every path.
 */
package app.core

import android.app.AlertDialog
import android.graphics.Bitmap
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.util.Log
import android.webkit.CookieManager
import com.dorletec.template.WebViewActivity
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Background job for [WebViewActivity]. Kind 0 downloads an image and stores it as a PNG in the
 * cache directory; kind 1 writes an NDEF message to an NFC tag. Results are posted to the UI thread.
 */
class WebViewDeferredTask : () -> Any {

    /**
     * 0 means image download; any other value means NFC write.
     */
    val kind: Int
    val input: String
    /**
     * Holds the loading AlertDialog for kind 0 and the NFC Tag for kind 1.
     */
    val target: Any
    val host: WebViewActivity
    /**
     * For kind 0 it is the cache file name; for kind 1 it is the request id passed on to every
     * result task.
     */
    val label: String

    /**
     * Creates an NFC write task for [tag] with the JSON message in [input].
     */
    constructor(input: String, tag: Tag, activity: WebViewActivity, requestId: String) {
        this.kind = 1
        this.input = input
        this.target = tag
        this.host = activity
        this.label = requestId
    }

    /**
     * Creates an image download task for [url], saved under [displayName] while [loadingDialog] is shown.
     */
    constructor(url: String, activity: WebViewActivity, displayName: String, loadingDialog: AlertDialog) {
        this.kind = 0
        this.input = url
        this.host = activity
        this.label = displayName
        this.target = loadingDialog
    }

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val url = input
                val activity = host
                val displayName = label
                val loadingDialog = target as AlertDialog
                try {
                    // The request sends the WebView's user agent and any cookies stored for this
                    // URL, so it goes out with the same identity as the page; with no cookies, no
                    // Cookie header is set.
                    val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                        setRequestProperty("User-Agent", activity.webView.settings.userAgentString)
                        val cookieHeader = CookieManager.getInstance().getCookie(url)
                        if (cookieHeader != null) setRequestProperty("Cookie", cookieHeader)
                        connect()
                    }
                    // The whole body is read into memory, and use closes the stream before
                    // disconnect.
                    val imageBytes = connection.inputStream.use { it.readBytes() }
                    connection.disconnect()

                    // When decodeBitmap returns null, a DispatchRunnable is posted and the task
                    // stops without writing any file.
                    val bitmap = WebViewActivity.decodeBitmap(2048, imageBytes)
                    if (bitmap == null) {
                        activity.runOnUiThread(DispatchRunnable(10, loadingDialog, activity))
                        return Unit
                    }

                    // FileOutputStream replaces any existing cache file with the same name; PNG is
                    // lossless, so the quality value of 100 is ignored.
                    val outputFile = File(activity.cacheDir, displayName)
                    FileOutputStream(outputFile).use { stream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    }
                    activity.runOnUiThread(
                        BitmapSavedTask(
                            loadingDialog,
                            activity,
                            bitmap,
                            outputFile,
                            2
                        )
                    )
                } catch (e: Exception) {
                    // Failures in connecting, reading (an HTTP error status makes inputStream
                    // throw), decoding or writing all end up here.
                    activity.runOnUiThread(ImageDownloadFailedTask(loadingDialog, activity, e, 3))
                }
                return Unit
            }
            else -> {
                val payloadJson = input
                val tag = target as Tag
                val activity = host
                val requestId = label
                try {
                    // A parse failure is rethrown as a SyntaxError DomException, so the outer
                    // catch reports it with that type.
                    val message: NdefMessage = try {
                        NdefMessageParser.parse(payloadJson)
                    } catch (e: Exception) {
                        throw WebViewActivity.DomException("SyntaxError", e.message ?: "Invalid NDEF message")
                    }
                    // The payload is parsed again as plain JSON only to read overwrite, which
                    // defaults to true when the key is absent.
                    val writeJson = JSONObject(payloadJson)
                    val shouldOverwrite = writeJson.optBoolean("overwrite", true)

                    val ndefHandle = Ndef.get(tag)
                    // Ndef.get returns null for a tag without NDEF support; that path formats the
                    // tag instead and skips the read-only, overwrite and size checks.
                    if (ndefHandle == null) {
                        // Tag has no NDEF data yet: format it with the message instead.
                        val ndefFormat = NdefFormatable.get(tag)
                            ?: throw WebViewActivity.DomException("NotSupportedError", "Tag does not support NDEF")
                        ndefFormat.connect()
                        try {
                            ndefFormat.format(message)
                        } finally {
                            // Close errors are swallowed so they cannot hide the format result or
                            // its exception.
                            try {
                                ndefFormat.close()
                            } catch (_: Exception) {
                            }
                        }
                        activity.runOnUiThread(NfcFormatTask(activity, requestId, 0))
                        return Unit
                    }

                    ndefHandle.connect()

                    try {
                        // The checks run in order: writable, then existing content when overwrite
                        // is false, then size.
                        if (!ndefHandle.isWritable) {
                            throw WebViewActivity.DomException("NotAllowedError", "Tag is read-only")
                        }
                        if (!shouldOverwrite) {
                            val existing = ndefHandle.ndefMessage
                            // Records that are all TNF_EMPTY count as blank, so such a tag is
                            // written even when overwrite is false.
                            if (existing != null && existing.records.any { it.tnf != NdefRecord.TNF_EMPTY }) {
                                throw WebViewActivity.DomException("NotAllowedError", "The tag already holds NDEF records and overwrite is false")
                            }
                        }
                        // For example, a 120-byte message on a tag whose maxSize is 48 fails with
                        // NotSupportedError reporting 48 bytes available.
                        if (ndefHandle.maxSize < message.byteArrayLength) {
                            throw WebViewActivity.DomException(
                                "NotSupportedError",
                                "Tag too small (${ndefHandle.maxSize} bytes available)"
                            )
                        }
                        ndefHandle.writeNdefMessage(message)
                    } finally {
                        try {
                            ndefHandle.close()
                        } catch (_: Exception) {
                        }
                    }

                    // Success is posted only after the write finished and the tag was closed.
                    activity.runOnUiThread(NfcWriteDoneTask(activity, requestId, 0))
                } catch (e: Exception) {
                    Log.e("NFC", "Write failed", e)
                    // describeError yields a type and a message; note that the message comes
                    // before the request id in the task's arguments.
                    val (errorType, errorMsg) = WebViewActivity.describeError("Write failed", e)
                    activity.runOnUiThread(NfcWriteErrorTask(activity, errorMsg, requestId, errorType))
                }
                return Unit
            }
        }
    }
}
