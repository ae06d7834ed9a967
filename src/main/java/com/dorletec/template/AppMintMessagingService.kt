/*
 * Receives Firebase Cloud Messaging deliveries and routes them: messages without amp_id go to the
 * Capacitor push plugin, while AMP messages of type show are deduplicated by dispatch id, parsed
 * into a PushSpec, offered to a running activity or saved as a pending in-app replay, recorded in
 * the inbox and posted through showNotification. Messages of type cancel undo that work: they
 * cancel the tagged notification, drop a matching pending replay, dismiss any in-app presentation,
 * remove the inbox entry and tell the page. State is shared through several SharedPreferences
 * files (dedup list, presenter pending slot, tag map, inbox), and the read-modify-write steps hold
 * locks on PushRegistration or PushInboxStore. A new token re-registers the profile before it is
 * forwarded to Capacitor.
 */
package com.dorletec.template

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.core.ClickTracker
import app.core.ColorUtilsKt
import app.core.PendingIntentFactory
import app.core.PushInboxStore
import com.capacitorjs.plugins.pushnotifications.PushNotificationsPlugin
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

/**
 * The Firebase library calls these callbacks off the main thread, so every view-related step below
 * is posted to PushPresenter.mainHandler.
 */
class AppMintMessagingService : FirebaseMessagingService() {
    /**
     * Dispatches on amp_id and then amp_type; an AMP message whose type is neither show nor cancel
     * only updates the dedup list and then does nothing.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val id = data["amp_id"]
        // Non-AMP pushes belong to Capacitor's plugin; a failure there must not take the service down.
        if (id == null) {
            try {
                PushNotificationsPlugin.sendRemoteMessage(message)
            } catch (t: Throwable) {
                Log.w("AppMintPush", "Capacitor push hand-off failed: ${t.message}")
            }
            return
        }
        // Redelivery dedup, under a lock so two racing deliveries serialize.
        val dispatchId = data["amp_dispatch"]
        synchronized(PushRegistration) {
            if (dispatchId != null && dispatchId.isNotEmpty()) {
                val prefs = getSharedPreferences("amp_push_reg", MODE_PRIVATE)
                // The seen list is one comma-joined string; splitting an empty or missing value
                // gives an empty list because blank pieces are filtered out.
                val seen = prefs.getString("seen", "").orEmpty()
                    .split(',').filter { it.isNotEmpty() }
                // Returning inside synchronized leaves onMessageReceived entirely and releases the
                // lock.
                if (dispatchId in seen) return
                // Keeps only the newest 60 ids: with 60 stored, adding one drops the oldest.
                val next = (seen + dispatchId).takeLast(60)
                // commit() writes synchronously, so the new id is on disk before the lock is
                // released and a racing delivery sees it.
                prefs.edit().putString("seen", next.joinToString(",")).commit()
            }
        }
        val type = data["amp_type"]
        if (type == "show") {
            // A spec that fails to parse ends handling silently, with no inbox entry and no
            // tracking.
            val spec = PushSpec.AmpParser.parse(data) ?: return
            val surface = spec.surface
            // Images are loaded once here because both the in-app presenter and showNotification
            // use the same bundle.
            val images = PushNotificationHelper.loadImages(spec)
            // True only when a live activity takes the push; it then suppresses the system
            // notification and is reported to the page.
            var presented = false
            // Surface push means a system notification only; in-app handling is also skipped when
            // the spec resolves to no in-app style.
            if (surface != "push") {
                if (spec.resolveInappStyle().isNotEmpty()) {
                    val mode = applicationContext.getSharedPreferences("appmint_push_presenter", MODE_PRIVATE)
                        .getString("mode", "auto")
                    // Only the exact value none disables in-app handling; a missing mode or any
                    // other string behaves like auto.
                    if ((mode ?: "auto") != "none") {
                        val activity = PushPresenter.activityRef?.get()
                        // A missing or finishing activity counts as absent, so the push is not
                        // handed to a window that is going away.
                        if (activity != null && !activity.isFinishing) {
                            // Foreground: hand the push to the running activity.
                            PushPresenter.mainHandler.post { PushPresenter.presentInApp(activity, spec, images) }
                            presented = true
                        } else if (spec.surface == "inapp") {
                            // No live activity: keep the push as pending so it can be replayed on resume.
                            val editor = applicationContext.getSharedPreferences("appmint_push_presenter", MODE_PRIVATE)
                                .edit()
                            // Rebuilds the push in its incoming amp_* key form, adding optional
                            // keys only when set, so absent fields keep their defaults on replay.
                            // Only one pending push exists; a newer one overwrites it, and
                            // pending_at records when it was stored.
                            val pending = LinkedHashMap<String, String>()
                            pending["amp_type"] = "show"
                            pending["amp_id"] = spec.id
                            pending["amp_title"] = spec.title
                            pending["amp_surface"] = spec.surface
                            if (spec.body.isNotEmpty()) pending["amp_body"] = spec.body
                            if (spec.imageUrl.isNotEmpty()) pending["amp_image"] = spec.imageUrl
                            if (spec.link.isNotEmpty()) pending["amp_link"] = spec.link
                            if (spec.template.isNotEmpty()) pending["amp_template"] = spec.template
                            if (spec.accent.isNotEmpty()) pending["amp_accent"] = spec.accent
                            if (spec.iconUrl.isNotEmpty()) pending["amp_icon"] = spec.iconUrl
                            // At most three buttons are kept, numbered from 1: the second button
                            // becomes amp_btn2_text and, if it has a link, amp_btn2_link.
                            for ((index, button) in spec.buttons.take(3).withIndex()) {
                                val n = index + 1
                                pending["amp_btn${n}_text"] = button.label
                                if (button.link.isNotEmpty()) pending["amp_btn${n}_link"] = button.link
                            }
                            // Only non-default values are written: sound off becomes 0, quiet
                            // becomes the quiet priority.
                            if (!spec.sound) pending["amp_sound"] = "0"
                            if (spec.quiet) pending["amp_priority"] = "quiet"
                            if (spec.timeoutSec > 0) pending["amp_timeout"] = spec.timeoutSec.toString()
                            if (spec.group.isNotEmpty()) pending["amp_group"] = spec.group
                            if (spec.collapse.isNotEmpty()) pending["amp_collapse"] = spec.collapse
                            if (spec.countdownAt > 0L) pending["amp_countdown"] = spec.countdownAt.toString()
                            // A negative progress means none, so only 0 and above is stored.
                            if (spec.progress >= 0) pending["amp_progress"] = spec.progress.toString()
                            // Lines are joined with newlines, so a line that itself contains a
                            // newline will not round-trip as one line.
                            if (spec.lines.isNotEmpty()) pending["amp_lines"] = spec.lines.joinToString("\n")
                            if (spec.badge.isNotEmpty()) pending["amp_badge"] = spec.badge
                            if (spec.inapp.isNotEmpty()) pending["amp_inapp"] = spec.inapp
                            editor.putString("pending", JSONObject(pending).toString())
                                .putLong("pending_at", System.currentTimeMillis())
                                .apply()
                        }
                    }
                }
            }
            if (surface != "push") {
                // Store the push in the inbox, newest first, replacing same id / collapse key, capped at 50.
                val item = synchronized(PushInboxStore) {
                    val entry = JSONObject()
                    entry.put("id", id)
                    entry.put("title", spec.title)
                    entry.put("body", spec.body)
                    entry.put("imageUrl", spec.imageUrl)
                    entry.put("link", spec.link)
                    entry.put("receivedAt", System.currentTimeMillis())
                    entry.put("read", false)
                    // The resolved template is stored, not the raw amp_template value.
                    entry.put("template", spec.resolveTemplate())
                    if (spec.accent.isNotEmpty()) entry.put("accent", spec.accent)
                    if (spec.iconUrl.isNotEmpty()) entry.put("iconUrl", spec.iconUrl)
                    if (spec.buttons.isNotEmpty()) {
                        val buttonsJson = JSONArray()
                        for (button in spec.buttons) {
                            buttonsJson.put(JSONObject().put("label", button.label).put("link", button.link))
                        }
                        entry.put("buttons", buttonsJson)
                    }
                    if (spec.badge.isNotEmpty()) entry.put("badge", spec.badge)
                    // The inbox keeps the resolved in-app style, while the pending replay above
                    // stores the raw spec.inapp value.
                    if (spec.resolveInappStyle().isNotEmpty()) entry.put("inapp", spec.resolveInappStyle())
                    if (spec.countdownAt > 0L) entry.put("countdownAt", spec.countdownAt)
                    if (spec.progress >= 0) entry.put("progress", spec.progress)
                    if (spec.lines.isNotEmpty()) entry.put("lines", JSONArray(spec.lines))
                    if (spec.collapse.isNotEmpty()) entry.put("collapse", spec.collapse)
                    // Builds the new list with the new entry first, then copies old entries that
                    // share neither its id nor, when set, its collapse key. Example: with collapse
                    // key score and stored [A(score), B, C], a new D(score) gives [D, B, C]. count
                    // starts at 1 for the new entry, so at most 49 old entries survive and the
                    // list never exceeds 50.
                    val collapse = spec.collapse
                    val stored = PushInboxStore.load(this)
                    val next = JSONArray()
                    next.put(entry)
                    var count = 1
                    for (i in 0 until stored.length()) {
                        val old = stored.optJSONObject(i)
                        // An empty collapse key on the new entry disables collapse matching, so
                        // only same-id entries are replaced.
                        if (old != null && old.optString("id") != id &&
                            (collapse.isEmpty() || old.optString("collapse") != collapse)
                        ) {
                            if (count >= 50) break
                            next.put(old)
                            count++
                        }
                    }
                    PushInboxStore.save(this, next)
                    // The entry is the synchronized block's value and becomes item below.
                    entry
                }
                val msg = JSONObject().apply {
                    put("type", "received")
                    put("message", item)
                    put("presented", presented)
                }
                // The page receives the stored entry together with whether an activity already
                // presented it.
                PushInboxStore.notifyPage(msg)
            }
            // A system notification is posted unless the surface is in-app only or an activity
            // already showed the push.
            if (surface != "inapp" && !presented) showNotification(spec, images)
            // received is tracked even when notifications turn out to be blocked, so blocked is an
            // additional event rather than a replacement.
            ClickTracker.track(this, id, "received")
            // blocked is reported only when a system notification was wanted and the app's
            // notifications are disabled in system settings.
            if (surface != "inapp" && !presented && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                ClickTracker.track(this, id, "blocked")
                return
            }
        } else if (type == "cancel") {
            // id is non-null here, because null ids returned early to Capacitor.
            PushPresenter.cancelTagNotifications(this, id)
            // Drop a pending in-app replay of the revoked push.
            val piPrefs = applicationContext.getSharedPreferences("appmint_push_presenter", MODE_PRIVATE)
            val pendingRaw = piPrefs.getString("pending", null)
            if (pendingRaw != null) {
                // A pending value that fails to parse is treated as having an empty id.
                val pendingId = try { JSONObject(pendingRaw).optString("amp_id") } catch (e: Exception) { "" }
                if (pendingId == id) {
                    piPrefs.edit().remove("pending").remove("pending_at").apply()
                }
            }
            // Dismissal touches views, so it is posted to the main thread.
            PushPresenter.mainHandler.post { PushPresenter.dismiss(id) }
            Log.w("AppMintPush", "push cancelled id=$id")
            // Removes every inbox entry with this id, not only the first, and reports whether any
            // matched.
            val changed = synchronized(PushInboxStore) {
                val inbox = PushInboxStore.load(this)
                val kept = JSONArray()
                var removed = false
                for (i in 0 until inbox.length()) {
                    val entry = inbox.optJSONObject(i) ?: continue
                    if (entry.optString("id") == id) removed = true else kept.put(entry)
                }
                if (removed) {
                    // The kept list is written straight to the appwright_push_inbox preferences
                    // under messages; when nothing matched, storage is left untouched.
                    applicationContext.getSharedPreferences("appwright_push_inbox", MODE_PRIVATE)
                        .edit().putString("messages", kept.toString()).apply()
                }
                removed
            }
            // Pages are told of a revocation only when an inbox entry was actually removed.
            if (changed) {
                val revoked = JSONObject().apply {
                    put("type", "revoked"); put("id", id)
                }
                try {
                    // The callback may be null; any exception it throws is caught and logged so it
                    // cannot escape the messaging service.
                    PushInboxStore.notifyCallback?.invoke(revoked.toString())
                } catch (e: Exception) {
                    Log.w("PushInboxStore", "page notify failed: ${e.message}")
                }
            }
        }
    }

    /**
     * Registration runs first with force set; a later Capacitor failure is only logged and does
     * not undo it.
     */
    override fun onNewToken(token: String) {
        PushRegistration.registerProfile(applicationContext, token, force = true)
        try {
            PushNotificationsPlugin.onNewToken(token)
        } catch (t: Throwable) {
            Log.w("AppMintPush", "Capacitor push hand-off failed: ${t.message}")
        }
    }

    /**
     * Builds and posts the system notification for a parsed spec. It returns without posting when
     * the title is empty or, on Android 13 and later, when the runtime notification permission is
     * not granted.
     */
    fun showNotification(spec: PushSpec, images: PushNotificationHelper.ImageBundle) {
        val countdownAt = spec.countdownAt
        val notifTitle = spec.title
        val id = spec.id
        val group = spec.group
        if (notifTitle.isEmpty()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.w("AppMintPush", "push dropped: POST_NOTIFICATIONS not granted")
            return
        }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // piBuilder is called as a function with a link and an index: -1 for a tap on the card
        // body, 0 for the in-card CTA, and the button index for actions.
        val piBuilder = PendingIntentFactory(this, spec)
        val now = System.currentTimeMillis()
        val progress = spec.progress
        val buttons = spec.buttons
        val lines = spec.lines
        val body = spec.body
        val largeIcon = images.largeIcon
        val bigPicture = images.bigPicture

        // The channel is created before the builder uses it, because on Android 8 and later a
        // notification posted to a channel that does not exist is not shown.
        val channelId = PushNotificationHelper.channelIdFor(spec, "appwright_push")
        PushNotificationHelper.createChannel(this, channelId, "appwright_push", "Notifications")
        val template = spec.resolveTemplate()
        val link = spec.link
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_push)
            .setContentTitle(notifTitle)
            .setContentIntent(piBuilder(link, -1))
            .setAutoCancel(true)
            .setPriority(when {
                // Minimal wins over quiet: a quiet minimal push still gets low priority; anything
                // else not quiet gets high.
                template == "minimal" -> NotificationCompat.PRIORITY_LOW
                spec.isQuiet() -> NotificationCompat.PRIORITY_DEFAULT
                else -> NotificationCompat.PRIORITY_HIGH
            })
            .setSilent(!spec.playsSound())
            .setCategory(when (template) {
                "promo" -> NotificationCompat.CATEGORY_PROMO
                "countdown" -> NotificationCompat.CATEGORY_EVENT
                else -> NotificationCompat.CATEGORY_MESSAGE
            })

        if (body.isNotEmpty()) builder.setContentText(body)
        // A color is set only when parseAccentColor returns one.
        val accent = spec.parseAccentColor()
        accent?.let { builder.setColor(it) }
        if (group.isNotEmpty()) {
            builder.setGroup(group)
        }
        // Auto-dismiss: the explicit timeout wins; countdown pushes expire at their deadline.
        val timeoutSec = spec.timeoutSec
        // Example: timeout 30 gives 30000 ms; no timeout and a countdown 90 s ahead gives 90000
        // ms; a deadline already past gives 0, and no timeout is set.
        val dismissMs: Long = when {
            timeoutSec > 0 -> timeoutSec * 1000L
            template == "countdown" && countdownAt > now -> countdownAt - now
            else -> 0L
        }
        if (dismissMs > 0) {
            builder.setTimeoutAfter(dismissMs)
        }
        // Progress, inbox and standard use the circled bigPicture as their large icon.
        val circleIcon = if (bigPicture != null) PushNotificationHelper.toCircle(bigPicture) else null
        when (template) {
            "progress" -> {
                // Negative progress is shown as an empty bar: -1 gives progress 0 and sub-text 0%.
                // Only-alert-once keeps later updates under the same tag from alerting again.
                val pct = if (progress < 0) 0 else progress
                builder.setProgress(100, pct, false)
                builder.setOnlyAlertOnce(true)
                if (body.isNotEmpty()) {
                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(body).setBigContentTitle(notifTitle))
                }
                builder.setSubText("$pct%")
                if (circleIcon != null) builder.setLargeIcon(circleIcon)
            }
            "inbox" -> {
                // Lines become inbox rows with the body as summary; with no lines the body becomes
                // the only row, and with neither the style has no rows.
                builder.setStyle(NotificationCompat.InboxStyle()
                    .setBigContentTitle(notifTitle)
                    .also { s -> lines.forEach { s.addLine(it) } }
                    .also { s -> if (body.isNotEmpty() && lines.isNotEmpty()) s.setSummaryText(body) }
                    .also { s -> if (lines.isEmpty() && body.isNotEmpty()) s.addLine(body) })
                // When there is no body, the collapsed text falls back to the first line.
                if (lines.isNotEmpty() && body.isEmpty()) builder.setContentText(lines.first())
                builder.setNumber(lines.size)
                if (circleIcon != null) builder.setLargeIcon(circleIcon)
            }
            "minimal" -> {
                builder.setShowWhen(true)
            }
            "standard" -> {
                if (body.isNotEmpty()) {
                    builder.setStyle(NotificationCompat.BigTextStyle().bigText(body).setBigContentTitle(notifTitle))
                }
                // Prefers the circled bigPicture, otherwise the largeIcon with corners rounded to
                // 8dp.
                val standardIcon = circleIcon ?: largeIcon?.let {
                    PushNotificationHelper.roundCorners(it, 1f, PushNotificationHelper.dpToPx(this, 8f).toFloat())
                }
                if (standardIcon != null) builder.setLargeIcon(standardIcon)
            }
            else -> {
                // Custom collapsed and expanded views for promo, banner, countdown and other templates.
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                val small = RemoteViews(packageName, R.layout.amp_push_small)
                val smallTemplate = spec.resolveTemplate()
                // The banner branches force-unwrap lightColor and darkColor, so colorSchemeFor
                // must supply both for banner specs or !! throws.
                val plan = PushNotificationHelper.colorSchemeFor(this, spec)
                val smallCtaColor = plan.backgroundColor
                val dark = plan.darkColor
                val isBanner = smallTemplate == "banner"
                small.setTextViewText(R.id.amp_small_title, notifTitle)
                // A countdown row without a body shows the countdown text instead.
                val smallBody = if (smallTemplate == "countdown" && body.isEmpty()) {
                    PushNotificationHelper.timeLabel(spec, now)
                } else body
                // The body is shown only when title and one body line fit in 48dp.
                if (smallBody.isNotEmpty()) {
                    // The title line (17sp plus 12dp of fill padding on banner, 14sp otherwise)
                    // and one 14sp body line must fit within 48dp after font scaling; otherwise
                    // the body stays hidden.
                    val fs = resources.configuration.fontScale
                    val textH = (if (isBanner) 12.0 else 0.0) +
                        TextMetrics.scaledSp(if (isBanner) 17.0 else 14.0, fs)
                    if (TextMetrics.scaledSp(14.0, fs) + textH <= 48.0) {
                        small.setTextViewText(R.id.amp_small_body, smallBody)
                        small.setViewVisibility(R.id.amp_small_body, View.VISIBLE)
                    }
                }
                if (isBanner) {
                    small.setViewVisibility(R.id.amp_small_fill, View.VISIBLE)
                    small.setInt(R.id.amp_small_fill, "setColorFilter", plan.lightColor!!)
                    // Banner uses a light fill with 12dp horizontal and 10dp vertical padding, and
                    // dark text on it.
                    val rp = PushNotificationHelper.dpToPx(this, 10f)
                    small.setViewPadding(R.id.amp_small_row,
                        PushNotificationHelper.dpToPx(this, 12f), rp,
                        PushNotificationHelper.dpToPx(this, 12f), rp)
                    small.setTextColor(R.id.amp_small_title, dark!!)
                    small.setTextColor(R.id.amp_small_body, dark)
                }
                if (template == "countdown" && countdownAt > now) {
                    small.setViewVisibility(R.id.amp_small_timer, View.VISIBLE)
                    // The chronometer base is on the elapsedRealtime clock, so the wall-clock
                    // deadline is converted by offset: 90 s remaining gives a base 90000 ms past
                    // the current elapsedRealtime, counting down.
                    small.setChronometer(R.id.amp_small_timer,
                        countdownAt - now + SystemClock.elapsedRealtime(),
                        null, true)
                    small.setChronometerCountDown(R.id.amp_small_timer, true)
                    plan.textColor?.let { small.setTextColor(R.id.amp_small_timer, it) }
                }
                // The collapsed promo CTA is the first button, with index 0; an empty button link
                // falls back to the main link.
                if (smallTemplate == "promo" && buttons.isNotEmpty()) {
                    val btn = buttons[0]
                    small.setViewVisibility(R.id.amp_small_cta, View.VISIBLE)
                    small.setInt(R.id.amp_small_cta_bg, "setColorFilter", smallCtaColor)
                    small.setTextViewText(R.id.amp_small_cta_text, btn.label)
                    small.setTextColor(R.id.amp_small_cta_text, ColorUtilsKt.readableTextColor(smallCtaColor))
                    small.setOnClickPendingIntent(R.id.amp_small_cta,
                        piBuilder(btn.link.ifEmpty { link }, 0))
                }
                // The collapsed thumbnail reverses the standard order: it prefers the rounded
                // largeIcon, falls back to the circled bigPicture, and is scaled to at most 40dp.
                val collapsedAvatar = largeIcon?.let { PushNotificationHelper
                        .roundCorners(it, 1f, PushNotificationHelper.dpToPx(this, 8f).toFloat()) }
                    ?: bigPicture?.let { PushNotificationHelper.toCircle(it) }
                if (collapsedAvatar != null) {
                    small.setViewVisibility(R.id.amp_small_thumb, View.VISIBLE)
                    small.setImageViewBitmap(R.id.amp_small_thumb,
                        PushNotificationHelper.scaleDown(collapsedAvatar,
                            PushNotificationHelper.dpToPx(this, 40f)))
                }
                builder.setCustomContentView(small)

                val badge = spec.badge
                val big = RemoteViews(packageName, R.layout.amp_push_big)
                val bigTemplate = spec.resolveTemplate()
                // This is the same scheme computed for the collapsed view; only its background,
                // dark, light and text colors are used below.
                val bigPlan = PushNotificationHelper.colorSchemeFor(this, spec)
                var ctaColor = bigPlan.backgroundColor
                val bigDark = bigPlan.darkColor
                val bigBanner = bigTemplate == "banner"
                val hasCta = bigTemplate == "promo" && buttons.isNotEmpty()
                val fontScale = resources.configuration.fontScale
                val hasBody = body.isNotEmpty()
                val hasImage = largeIcon != null
                val hasBadge = badge.isNotEmpty()
                val titleLineH = TextMetrics.scaledSp(if (bigBanner) 17.0 else 14.0, fontScale)
                // Fixed height taken by fill padding, badge, countdown and CTA rows.
                var fixedH = if (bigBanner) 24.0 else 0.0
                if (hasBadge) {
                    fixedH = TextMetrics.scaledSp(11.0, fontScale) + 4.0 + 6.0 + fixedH
                }
                if (bigTemplate == "countdown") {
                    val timerH = TextMetrics.scaledSp(28.0, fontScale) + 6.0
                    fixedH = TextMetrics.scaledSp(12.0, fontScale) + timerH + fixedH
                }
                if (hasCta) {
                    fixedH = TextMetrics.scaledSp(14.0, fontScale) + 26.0 + fixedH
                }
                // Tries image heights first, then fewer body lines, then fewer title lines, and
                // only then drops the image tier. Each height is title lines times the title
                // height, plus fixedH, plus body lines times 14sp plus 2, plus image plus 8.
                // Example with 14dp lines and a 128dp image: 28 + 44 + 136 = 208, which fits 232
                // on the first try.
                val bodyLineOptions = if (hasBody) listOf(3, 2, 1) else listOf(0)
                val imageOptions = if (hasImage) TextMetrics.imageHeights else listOf(0)
                val imageTiers = if (hasImage) listOf(imageOptions, listOf(0)) else listOf(imageOptions)
                // First combination of title lines, body lines and image height that fits in 232dp.
                var fit: TextMetrics.BigLayout? = null
                search@ for (imageSizes in imageTiers) {
                    for (titleLines in listOf(2, 1)) {
                        for (bodyLines in bodyLineOptions) {
                            for (imageH in imageSizes) {
                                val textH = titleLines * titleLineH + fixedH
                                val bodyH = if (bodyLines > 0) TextMetrics.scaledSp(14.0, fontScale) * bodyLines + 2.0 else 0.0
                                val h = textH + bodyH + (if (imageH > 0) imageH + 8.0 else 0.0)
                                if (h <= 232.0) {
                                    fit = TextMetrics.BigLayout(titleLines, bodyLines, imageH, h)
                                    break@search
                                }
                            }
                        }
                    }
                }
                // If nothing fits, one title line, at most one body line and no image are used.
                val layout = fit ?: run {
                    val textH = fixedH + titleLineH
                    val bodyH = if (hasBody) TextMetrics.scaledSp(14.0, fontScale) + 2.0 else 0.0
                    TextMetrics.BigLayout(1, if (hasBody) 1 else 0, 0, textH + bodyH)
                }
                if (bigBanner) {
                    big.setViewVisibility(R.id.amp_big_fill, View.VISIBLE)
                    big.setInt(R.id.amp_big_fill, "setColorFilter", bigPlan.lightColor!!)
                    val pad = PushNotificationHelper.dpToPx(this, 12f)
                    big.setViewPadding(R.id.amp_big_col, pad, pad, pad, pad)
                    big.setTextColor(R.id.amp_title, bigDark!!)
                    big.setTextColor(R.id.amp_body, bigDark)
                    big.setTextColor(R.id.amp_timer_caption, bigDark)
                    big.setTextViewTextSize(R.id.amp_title, TypedValue.COMPLEX_UNIT_SP, 17f)
                }
                if (badge.isNotEmpty()) {
                    // The badge sits on the dark color for banner and on the scheme background
                    // otherwise, with text chosen to stay readable on it.
                    val badgeColor = if (bigBanner) bigDark!! else ctaColor
                    big.setViewVisibility(R.id.amp_badge_box, View.VISIBLE)
                    big.setInt(R.id.amp_badge_bg, "setColorFilter", badgeColor)
                    big.setTextViewText(R.id.amp_badge, badge)
                    big.setTextColor(R.id.amp_badge, ColorUtilsKt.readableTextColor(badgeColor))
                }
                // bigPicture appears as a 32dp circular avatar.
                if (bigPicture != null) {
                    big.setViewVisibility(R.id.amp_avatar, View.VISIBLE)
                    big.setImageViewBitmap(R.id.amp_avatar,
                        PushNotificationHelper.scaleDown(PushNotificationHelper.toCircle(bigPicture),
                            PushNotificationHelper.dpToPx(this, 32f)))
                }
                big.setTextViewText(R.id.amp_title, notifTitle)
                big.setInt(R.id.amp_title, "setMaxLines", layout.titleLines)
                val bodyLines = layout.bodyLines
                if (bodyLines > 0) {
                    big.setTextViewText(R.id.amp_body, body)
                    big.setInt(R.id.amp_body, "setMaxLines", bodyLines)
                    big.setViewVisibility(R.id.amp_body, View.VISIBLE)
                }
                // The caption is shown even after the deadline passes; the running timer only
                // while it is still ahead. Both templates come from resolveTemplate, so the inner
                // check always matches.
                if (bigTemplate == "countdown") {
                    if (template == "countdown" && countdownAt > now) {
                        big.setViewVisibility(R.id.amp_timer, View.VISIBLE)
                        big.setChronometer(R.id.amp_timer, countdownAt - now + SystemClock.elapsedRealtime(),
                            null, true)
                        big.setChronometerCountDown(R.id.amp_timer, true)
                        bigPlan.textColor?.let { big.setTextColor(R.id.amp_timer, it) }
                    }
                    big.setViewVisibility(R.id.amp_timer_caption, View.VISIBLE)
                    big.setTextViewText(R.id.amp_timer_caption, PushNotificationHelper.timeLabel(spec, now))
                }
                val imageH = layout.imageHeight
                if (imageH > 0 && largeIcon != null) {
                    // Height 96 uses the medium slot, 128 the large slot, and any other height the
                    // small slot.
                    val imageSlot = when (imageH) {
                        96 -> R.id.amp_image_m
                        128 -> R.id.amp_image_l
                        else -> R.id.amp_image_s
                    }
                    // The second argument is 328 divided by the chosen height, e.g. 2.5625 for
                    // 128; the result is capped at 360dp.
                    val art = PushNotificationHelper.roundCorners(largeIcon, 328f / imageH,
                        PushNotificationHelper.dpToPx(this, 12f).toFloat())
                    big.setViewVisibility(imageSlot, View.VISIBLE)
                    big.setImageViewBitmap(imageSlot,
                        PushNotificationHelper.scaleDown(art, PushNotificationHelper.dpToPx(this, 360f)))
                }
                if (hasCta) {
                    val btn = buttons[0]
                    if (bigBanner) {
                        // On banner the CTA takes the dark color, matching the badge.
                        ctaColor = bigDark!!
                    }
                    big.setViewVisibility(R.id.amp_cta, View.VISIBLE)
                    big.setInt(R.id.amp_cta_bg, "setColorFilter", ctaColor)
                    big.setTextViewText(R.id.amp_cta_text, btn.label)
                    big.setTextColor(R.id.amp_cta_text, ColorUtilsKt.readableTextColor(ctaColor))
                    big.setOnClickPendingIntent(R.id.amp_cta, piBuilder(btn.link.ifEmpty { link }, 0))
                }
                builder.setCustomBigContentView(big)
                if (template == "countdown") {
                    // Countdown cards hide the timestamp, since the timer carries the time.
                    builder.setShowWhen(false)
                }
            }
        }

        // Every button becomes an action with its own index; banner and the other custom templates
        // keep all of them.
        for ((index, action) in buttons.withIndex()) {
            // On promo the first button is already the CTA inside the card.
            if (index == 0 && template == "promo") continue
            builder.addAction(0, action.label, piBuilder(action.link.ifEmpty { link }, index))
        }

        val notification = builder.build()
        // Map collapse slot <-> push id so a later revoke can find this card.
        val tagPrefs = applicationContext.getSharedPreferences("appmint_push_tags", MODE_PRIVATE)
        val editor = tagPrefs.edit()
        // Once the map holds more than 200 entries, it is cleared; Editor applies clear before the
        // puts, so the two new keys survive.
        if (tagPrefs.all.size > 200) editor.clear()
        // Two-way mapping: slot:<collapse key> gives the current id, and tag:<id> gives its
        // collapse key.
        editor.putString("slot:${spec.collapseKey()}", id)
            .putString("tag:$id", spec.collapseKey())
            .apply()
        // The collapse key is the tag, so a later push with the same key replaces this card
        // instead of adding one.
        manager.notify(spec.collapseKey(), 4207, notification)
        // One summary per group, tagged g:<group> and replaced by each new push's title; children
        // alert, the summary does not.
        if (group.isNotEmpty()) {
            val summaryChan = PushNotificationHelper.channelIdFor(spec, "appwright_push")
            PushNotificationHelper.createChannel(this, summaryChan, "appwright_push", "Notifications")
            val summary = NotificationCompat.Builder(this, summaryChan)
                .setSmallIcon(R.drawable.ic_stat_push)
                .setContentTitle(notifTitle)
                .setStyle(NotificationCompat.InboxStyle())
                .setGroup(group)
                .setGroupSummary(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setAutoCancel(true)
                .setContentIntent(piBuilder("", -1))
            spec.parseAccentColor()?.let { summary.setColor(it) }
            manager.notify("g:$group", 4208, summary.build())
        }
        Log.w("AppMintPush", "push shown id=$id template=${spec.resolveTemplate()} title=$notifTitle")
    }

    companion object { const val FLAG_NONE = 0 }

    /**
     * sanitizeAppName replaces every character outside ASCII letters and digits with an underscore
     * and prefixes app_: "My App!" becomes "app_My_App_", and accented letters are replaced too.
     */
    class AppIdSanitizer {

        companion object {

            @JvmStatic

            fun sanitizeAppName(name: String): String {

                return "app_" + Pattern.compile("[^a-zA-Z0-9]").matcher(name).replaceAll("_")

            }

        }

    }
}
