/*
 * Builds the parts of a push notification from a PushSpec. loadImages downloads the hero image and
 * large icon through downloadBitmap, which caps the download size and hands the bytes to
 * decodeSampled. colorSchemeFor picks accent and text colors for the light or dark shade, and
 * channelIdFor maps the quiet and sound flags onto one of four channel ids. createChannel decodes
 * those same suffixes, given the same base id, to create the channel on Android O and later. The
 * object keeps no state between calls.
 */
package com.dorletec.template

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.TypedValue
import androidx.core.graphics.ColorUtils
import java.text.DateFormat
import java.util.Date
import app.core.ColorUtilsKt

object PushNotificationHelper {
    class ImageBundle(val bigPicture: Bitmap?, val largeIcon: Bitmap?)

    @JvmStatic
    fun loadImages(spec: PushSpec): ImageBundle {
        /**
         * Yields null without any network access for a null or non-https URL, or for any URL when
         * the template resolves to "minimal".
         */
        fun dl(max: Int, url: String?): Bitmap? =
            url?.takeIf { it.startsWith("https://") && spec.resolveTemplate() != "minimal" }
                ?.let { downloadBitmap(max, it) }
        /**
         * The hero image is sampled toward 900 px and the icon toward 256 px, before any cropping
         * by callers.
         */
        return ImageBundle(
            dl(900, spec.imageUrl),
            dl(256, spec.iconUrl),
        )
    }

    // Center-crops to a square and rounds it into a circle.
    @JvmStatic
    fun toCircle(src: Bitmap): Bitmap = roundCorners(src, 1f, minOf(src.width, src.height) / 2f)

    class ColorScheme(
        val lightColor: Int?,
        val darkColor: Int?,
        val backgroundColor: Int,
        val textColor: Int?,
    )

    // Banner mode paints the accent as background with a readable text color on it.
    // Otherwise the accent is only used as text color when it contrasts at least 3:1
    // with the notification shade.
    @JvmStatic
    fun colorSchemeFor(service: AppMintMessagingService, spec: PushSpec): ColorScheme {
        // Falls back to a fixed default accent when the spec has no parseable one.
        val accent = spec.parseAccentColor()?.toInt() ?: 0xFF1A73E8.toInt()
        val nightMode = service.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK
        val shade = if (nightMode == Configuration.UI_MODE_NIGHT_YES) 0xFF202124.toInt() else Color.WHITE
        // In banner mode the accent is always the background, so no contrast check is needed; text
        // uses a color chosen to read on it.
        if (spec.resolveTemplate() == "banner") {
            val textColor = ColorUtilsKt.readableTextColor(accent)
            return ColorScheme(
                lightColor = accent,
                darkColor = textColor,
                backgroundColor = accent,
                textColor = textColor,
            )
        }
        val accentLum = ColorUtils.calculateLuminance(accent)
        val shadeLum = ColorUtils.calculateLuminance(shade)
        // Uses the standard relative-luminance contrast ratio. With a white shade (luminance 1.0),
        // an accent of luminance 0.2 gives 1.05 / 0.25 = 4.2 and is kept as the text color. An
        // accent of luminance 0.4 gives 1.05 / 0.45 ≈ 2.33, so textColor is null.
        val contrast = (maxOf(accentLum, shadeLum) + 0.05) / (minOf(accentLum, shadeLum) + 0.05)
        return ColorScheme(
            lightColor = null,
            darkColor = null,
            backgroundColor = accent,
            textColor = if (contrast >= 3.0) accent else null,
        )
    }

    @JvmStatic
    fun channelIdFor(spec: PushSpec, channelId: String) = when {
        // For example, quiet with sound gives "<id>_quiet", while not quiet and silent gives
        // "<id>_nosound".
        !spec.isQuiet() && spec.playsSound() -> channelId
        !spec.isQuiet() -> "${channelId}_nosound"
        spec.playsSound() -> "${channelId}_quiet"
        else -> "${channelId}_quiet_nosound"
    }

    // Shows the end time while the countdown is still ahead, else "Happening now".
    @JvmStatic
    fun timeLabel(spec: PushSpec, nowMs: Long): String =
        if (spec.countdownAt > nowMs) "until " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(spec.countdownAt))
        else "Happening now"

    @JvmStatic
    fun createChannel(service: AppMintMessagingService, channelId: String, base: String, name: String) {
        // Notification channels exist only from API 26, so older devices return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An existing channel is left as it is, so changing a label or importance here never
        // reaches channels that already exist.
        if (manager.getNotificationChannel(channelId) != null) return
        // For base "news", the id "news_quiet_nosound" gets a lowercase "Quiet … (no sound)" label
        // with low importance and is silent. Any id without a known suffix gets the plain name and
        // high importance with sound.
        val (label, importance, silent) = when (channelId) {
            "${base}_nosound" -> Triple("$name (no sound)", NotificationManager.IMPORTANCE_HIGH, true)
            "${base}_quiet" -> Triple("Quiet ${name.lowercase()}", NotificationManager.IMPORTANCE_DEFAULT, false)
            "${base}_quiet_nosound" -> Triple("Quiet ${name.lowercase()} (no sound)", NotificationManager.IMPORTANCE_LOW, true)
            else -> Triple(name, NotificationManager.IMPORTANCE_HIGH, false)
        }
        val channel = NotificationChannel(channelId, label, importance).apply {
            if (silent) {
                setSound(null, null)
                enableVibration(false)
            }
        }
        manager.createNotificationChannel(channel)
    }

    /**
     * The result is truncated: 25 dp at density 1.5 gives 37.5, which becomes 37 px.
     */
    @JvmStatic
    fun dpToPx(service: AppMintMessagingService, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, service.resources.displayMetrics).toInt()

    @JvmStatic
    fun downloadBitmap(maxDim: Int, url: String): Bitmap? {
        return try {
            val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            connection.instanceFollowRedirects = true
            // contentLengthLong is -1 when the server sends no length, so that case passes this
            // check. The read loop below then enforces the same 5 MiB cap on the bytes actually
            // received.
            if (connection.contentLengthLong > 5_242_880L) {
                android.util.Log.w("AppMintPush", "push image skipped: ${connection.contentLengthLong} bytes exceeds cap")
                connection.disconnect()
                return null
            }
            connection.inputStream.use { input ->
                val buffer = java.io.ByteArrayOutputStream()
                val chunk = ByteArray(16 * 1024)
                var total = 0L
                while (true) {
                    val count = input.read(chunk)
                    if (count < 0) break
                    total += count
                    // Gives up as soon as more than 5 MiB has arrived, rather than buffering the
                    // whole body first.
                    if (total > 5_242_880L) {
                        android.util.Log.w("AppMintPush", "push image skipped: body exceeds cap")
                        return null
                    }
                    buffer.write(chunk, 0, count)
                }
                decodeSampled(maxDim, buffer.toByteArray())
            }
        } catch (e: Exception) {
            android.util.Log.w("AppMintPush", "push image fetch failed: ${e.message}")
            null // a missing image must not drop the notification
        }
    }

    // Decode with an inSampleSize so we never
    // materialize far more pixels than needed for hero/large-icon display.
    @JvmStatic
    fun decodeSampled(maxDim: Int, bytes: ByteArray): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        var sample = 1
        // A 4000x3000 image with maxDim 900 moves from sample 1 to 2 to 4, because 4000/4 = 1000
        // is still at least 900. It stops at 4 since 4000/8 = 500 and 3000/8 = 375, so it decodes
        // at about 1000x750. Unreadable bounds leave the sample at 1.
        while (bounds.outWidth / (sample * 2) >= maxDim || bounds.outHeight / (sample * 2) >= maxDim) sample *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
    }

    // Center-crops to the given width/height ratio and draws the result with
    // rounded corners of the given radius.
    @JvmStatic
    fun roundCorners(src: Bitmap, aspectRatio: Float, radiusRatio: Float): Bitmap {
        // A 400x300 source with aspectRatio 1 gives h = 400, which is taller than the source, so
        // it becomes 300x300. The shader is then shifted 50 px left. radiusRatio is used directly
        // as the corner radius in pixels.
        var w = src.width
        var h = (w / aspectRatio).toInt()
        if (h > src.height) {
            h = src.height
            w = (h * aspectRatio).toInt()
        }
        // Keeps each side at 1 px or more, because createBitmap rejects zero sizes when the ratio
        // rounds a side down to 0.
        val outW = w.coerceAtLeast(1)
        val outH = h.coerceAtLeast(1)
        val out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).also { shader ->
                // Center-crop into the output rect via the shader matrix.
                val matrix = Matrix().apply {
                    setTranslate(-(src.width - outW) / 2f, -(src.height - outH) / 2f)
                }
                shader.setLocalMatrix(matrix)
            }
        }
        Canvas(out).drawRoundRect(RectF(0f, 0f, outW.toFloat(), outH.toFloat()), radiusRatio, radiusRatio, paint)
        return out
    }

    @JvmStatic
    fun scaleDown(bitmap: Bitmap, maxDim: Int): Bitmap {
        val largestSide = maxOf(bitmap.width, bitmap.height)
        // Returns the same instance when no scaling is needed or maxDim is not positive.
        // Otherwise, for example, 1200x600 with maxDim 600 gives a ratio of 0.5 and a 600x300
        // bitmap.
        if (largestSide <= maxDim || maxDim <= 0) return bitmap
        val ratio = maxDim / largestSide.toFloat()
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * ratio).toInt().coerceAtLeast(1),
            (bitmap.height * ratio).toInt().coerceAtLeast(1),
            true,
        )
    }
}
