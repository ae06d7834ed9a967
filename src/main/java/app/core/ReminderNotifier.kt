package app.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dorletec.template.PushNotificationHelper
import com.dorletec.template.R
import com.dorletec.template.SoundResources
import org.json.JSONObject

/**
 * Posts a local notification (reminders, background pages) from an options object: `title`, `body`,
 * `bigText`, `image` and `largeIcon` (https URLs, fetched here, so call it off the main thread),
 * `tag`, `channel`, `sound` (a bundled name, a URI or "silent"), `fullScreenIntent`, `openApp` and
 * the launch extra `launchExtraName`=`launchExtraValue` carried by the tap.
 */
object ReminderNotifier {

    /** One id for all; the tag tells the notifications apart. */
    private const val NOTIFICATION_ID = 4310

    @JvmStatic
    fun show(context: Context, opts: JSONObject) {
        // Without a tag, each call gets a new millisecond tag and posts a new notification; a
        // repeated tag replaces the earlier one.
        val tag = opts.optString("tag").ifBlank { System.currentTimeMillis().toString() }
        NotificationManagerCompat.from(context).notify(tag, NOTIFICATION_ID, builder(context, opts, tag).build())
    }

    /** The notification [show] posts; the ring service adds its actions and runs it in the foreground. */
    fun builder(context: Context, opts: JSONObject, tag: String): NotificationCompat.Builder {
        val sound = opts.optString("sound")
        val silent = sound == "silent"
        val soundUri: Uri? = when {
            silent || sound.isBlank() -> null
            SoundResources.isAsset(sound) -> SoundResources.stage(context, sound)
            else -> Uri.parse(sound)
        }
        // A channel's sound is fixed once created, so each sound gets its own channel.
        val name = opts.optString("channel").ifBlank { "reminders" }
        // Example: channel "reminders" with sound "chime" gives "reminders:chime", no sound gives
        // "reminders", and "silent" gives "reminders:silent".
        val channelId = if (sound.isBlank()) name else "$name:$sound"
        // Plain urgent reminders and full-screen cards pop up on screen.
        val fullScreen = opts.optBoolean("fullScreenIntent") || opts.optBoolean("openApp")
        val urgent = name == "urgent" || fullScreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // An existing channel is left as it is, so the importance and sound it was created
            // with stay even when later opts differ.
            if (manager.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(
                    channelId, name,
                    if (urgent) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_DEFAULT
                )
                if (silent) channel.setSound(null, null)
                else if (soundUri != null) channel.setSound(soundUri, channel.audioAttributes)
                manager.createNotificationChannel(channel)
            }
        }

        // Null when the package has no launcher activity; the notification then has no tap action
        // and no full-screen intent.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val extraName = opts.optString("launchExtraName")
        if (launch != null && extraName.isNotBlank()) launch.putExtra(extraName, opts.optString("launchExtraValue"))
        val content = launch?.let {
            // The request code comes from the tag, so each notification keeps its own launch
            // extra; FLAG_UPDATE_CURRENT refreshes the extra when a tag repeats.
            PendingIntent.getActivity(
                context, tag.hashCode(), it,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        val body = opts.optString("body")
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_push)
            .setContentTitle(opts.optString("title"))
            .setContentText(body)
            .setContentIntent(content)
            .setAutoCancel(true)
            .setPriority(if (urgent) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
            .setSilent(silent)
        // Before Android 8 there are no channels, so the sound is set on the notification itself.
        if (soundUri != null) builder.setSound(soundUri)
        // The full-screen intent opens the app over the lock screen or heads-up while in use.
        if (fullScreen && content != null) {
            builder.setFullScreenIntent(content, true).setCategory(NotificationCompat.CATEGORY_ALARM)
        }
        // Only https URLs are fetched, and this happens on the calling thread; a null bitmap
        // leaves the icon out.
        opts.optString("largeIcon").takeIf { it.startsWith("https://") }
            ?.let { PushNotificationHelper.downloadBitmap(256, it) }
            ?.let { builder.setLargeIcon(it) }
        val image = opts.optString("image").takeIf { it.startsWith("https://") }
            ?.let { PushNotificationHelper.downloadBitmap(900, it) }
        // A loaded picture takes the expanded style; bigText is used only when no image loaded.
        if (image != null) builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(image))
        else opts.optString("bigText").ifBlank { null }
            ?.let { builder.setStyle(NotificationCompat.BigTextStyle().bigText(it)) }
        return builder
    }
}
