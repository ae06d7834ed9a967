/*
 * Shows a push message as an overlay inside the foreground activity and keeps the bookkeeping
 * around it: tag-to-notification mappings, open and dismiss events, and the presenter mode.
 * presentInApp builds a view tree for the spec's style ("banner", "sheet", "fullscreen" or a
 * centred card) and adds it to the activity's content view. It then stores a dismiss handle in
 * currentPresenter and the push id in currentId, which setMode and dismiss(id) use later. Every
 * exit path shares one local acted flag, so each shown push ends as either an action or a single
 * "dismissed" event.
 */
package com.dorletec.template

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import app.core.ClickTracker
import app.core.ClippedContainer
import androidx.core.graphics.ColorUtils
import app.core.PushAction
import app.core.PushInboxStore
import app.core.PushLifecycleCallbacks
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Presents a notification directly in the app UI while an activity is in the foreground.
 *
 * Registers a lifecycle listener on the application to follow the current Activity.
 */
object PushPresenter {

    /**
     * Main-thread handler, so calls from any thread (as in setMode) can reach the overlay views.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Held weakly, so keeping this reference does not by itself keep a finished Activity in
     * memory.
     */
    @Volatile var activityRef: WeakReference<Activity>? = null
    @Volatile var activityClass: Class<*>? = null

    /**
     * activityClass is overwritten on every call, but the callbacks are registered on the
     * application only on the first call; the flag stops duplicate listeners.
     */
    fun registerLifecycle(activity: WebViewActivity) {
        activityClass = WebViewActivity::class.java
        if (lifecycleRegistered) return
        lifecycleRegistered = true
        activity.application.registerActivityLifecycleCallbacks(PushLifecycleCallbacks())
    }

    var lifecycleRegistered = false

    private const val SUMMARY_ID = 4208
    private const val TAG_PREFS = "appmint_push_tags"

    /** Removes the notification posted for `tag`, then any group summary left without children. */
    fun cancelTagNotifications(ctx: ContextWrapper, tag: String) {
        // The prefs file maps "tag:<tag>" to the notification tag actually posted and "slot:<id>"
        // to the tag that currently owns that slot; with no mapping, the tag itself is used as the
        // notification tag.
        val prefs = ctx.applicationContext.getSharedPreferences(TAG_PREFS, Context.MODE_PRIVATE)
        val id = prefs.getString("tag:$tag", null) ?: tag
        // Example: "tag:promo" is "p1" and "slot:p1" is "promo", so p1 is cancelled; if "slot:p1"
        // is "news", the slot was taken over and p1 stays.
        val group = prefs.getString("slot:$id", null)
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only cancel when the slot is unclaimed or still belongs to this tag.
        if (group == null || group == tag) {
            nm.cancel(id, 4207)
        }
        // The tag mapping is removed even when the cancel was skipped, so a repeat call falls back
        // to using the tag itself.
        prefs.edit().remove("tag:$tag").apply()

        // Cancel summaries whose group has no remaining child notification.
        try {
            val active = nm.activeNotifications
            // Groups that still have at least one child notification; mapNotNull drops children
            // without a group, so a summary with no group is never counted as live.
            val ours = active.filter { it.id == 4207 }
            val liveGroups = ours.mapNotNull { it.notification.group }.toSet()
            // Summaries are cancelled by their own tag under SUMMARY_ID, which removes only
            // summaries left without any remaining child.
            active
                .filter { it.id == SUMMARY_ID && it.notification.group !in liveGroups }
                .forEach { nm.cancel(it.tag, SUMMARY_ID) }
        } catch (e: Exception) {
            // Any failure here is only logged, so the child cancel above still stands.
            Log.w("AppMintPush", "summary cleanup failed: ${e.message}")
        }
    }

    /**
     * Records an open of push `id` (and a button click when `buttonIndex` >= 0) in the
     * local counters and inbox, and queues an "opened" event.
     */
    fun trackOpen(ctx: Context, id: String, buttonIndex: Int, link: String?) {
        // The "opened" counter is bumped on every call; a button index below zero (a plain open)
        // skips the "clicked" counter.
        ClickTracker.incrementCounter(ctx, id, "opened")
        if (buttonIndex >= 0) {
            ClickTracker.incrementCounter(ctx, id, "clicked", buttonIndex)
        }
        PushInboxStore.markOpened(ctx, id)
        // The event keeps the raw index, so -1 marks a body tap; with org.json a null link leaves
        // the "link" key out.
        PushInboxStore.appendInapp(JSONObject().apply {
            put("type", "opened")
            put("id", id)
            put("action", buttonIndex)
            put("link", link)
        })
    }

    /** Accepts the modes "auto" and "none"; any other mode is rejected with false. */
    fun setMode(ctx: Context, mode: String): Boolean {
        // Trimmed and lowercased, so " AUTO " is stored as "auto".
        val normalized = mode.trim().lowercase()
        if (normalized != "auto" && normalized != "none") return false
        ctx.applicationContext.getSharedPreferences("appmint_push_presenter", Context.MODE_PRIVATE)
            .edit().putString("mode", normalized).apply()
        if (normalized == "none") {
            // Posted to the main thread because setMode may run off it; choosing "auto" leaves any
            // open overlay in place.
            mainHandler.post { currentPresenter?.dismiss() }
        }
        return true
    }

    /**
     * Null whenever the last presentInApp call showed nothing.
     */
    var currentPresenter: InAppPresenter? = null
    @Volatile var currentId: String? = null

    /** Closes the overlay only when it shows push `id` (a revoke of another push leaves it). */
    fun dismiss(id: String) { if (currentId == id) currentPresenter?.dismiss() }

    /**
     * Must run on the main thread, since it reads and adds views in the activity's hierarchy.
     */
    fun presentInApp(activity: Activity, spec: PushSpec, images: PushNotificationHelper.ImageBundle) {
        val body = spec.body
        val title = spec.title
        if (activity.isFinishing) return
        // Closing the previous overlay runs its teardown first, so an unanswered earlier push
        // records its own "dismissed" event before this one is shown.
        currentPresenter?.dismiss()

        // Shared by clickAction, teardown and onButton; once any action sets it, the later
        // teardown records no dismissal.
        var acted = false
        val clickAction: (Int, PushAction?) -> Unit = { index, action ->
            acted = true
            PushActionHandler.perform(activity, spec, index, action)
        }
        val teardown: () -> Unit = {
            if (!acted) {
                PushInboxStore.appendInapp(JSONObject().apply {
                    put("type", "dismissed")
                    put("id", spec.id)
                })
            }
        }

        // An empty style means nothing is attached: presenter stays null and currentPresenter and
        // currentId are cleared below.
        val style = spec.resolveInappStyle()
        var presenter: InAppPresenter? = null
        val content: ViewGroup? =
            if (style.isNotEmpty()) activity.findViewById<ViewGroup>(android.R.id.content) else null
        if (content != null) {
            // One wrapper holds the scrim and the card, so a single alpha animation fades both in
            // and out.
            val wrapper = FrameLayout(activity).apply {
                elevation = BannerViews.dpToPx(activity, 24f).toFloat()
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
            var dismissed = false
            var backCallback: OnBackPressedCallback? = null
            var timeoutTask: Runnable? = null

            // Removes the overlay once; later calls do nothing.
            fun closeOverlay() {
                // teardown runs at once, while the view stays attached until the 180 ms fade ends;
                // the wrapper is removed only if it still has a parent.
                if (dismissed) return
                dismissed = true
                backCallback?.remove()
                timeoutTask?.let { wrapper.removeCallbacks(it) }
                wrapper.animate().alpha(0f).setDuration(180)
                    .withEndAction { (wrapper.parent as? ViewGroup)?.removeView(wrapper) }
                    .start()
                teardown()
            }

            presenter = object : InAppPresenter {
                override fun dismiss() = closeOverlay()
            }

            fun dpToPx(dp: Float): Int = BannerViews.dpToPx(activity, dp)
            // 647: status, navigation and caption bars, display cutout and system overlays.
            val windowInsets = ViewCompat.getRootWindowInsets(content)?.getInsets(647)
            val rootLoc = IntArray(2).also { content.getLocationOnScreen(it) }
            // Parts of the system bars that overlap the content view at its top and bottom.
            val insetTop = ((windowInsets?.top ?: 0) - rootLoc[1]).coerceAtLeast(0)
            val rootHeight = content.rootView.height
            // Example: root height 2400, bottom inset 120, content at y=0 and 2400 tall gives
            // 2400-2280=120; content 2280 tall gives 0.
            val insetBottom =
                (rootLoc[1] + content.height - (rootHeight - (windowInsets?.bottom ?: 0))).coerceAtLeast(0)

            // acted is set before closeOverlay, so the teardown it triggers skips the "dismissed"
            // event; the action runs after the overlay starts closing.
            val onButton: (Int, PushAction?) -> Unit = { index, action ->
                acted = true // an action is an open, not a dismissal
                closeOverlay()
                clickAction(index, action)
            }
            val dismissHandler: () -> Unit = { closeOverlay() }
            // Read now, so the proportional sizes below depend on the content view having been
            // laid out; a height of 0 makes them 0.
            val contentH = content.height

            val badgeText = spec.badge
            val largeIcon: Bitmap? = images.largeIcon
            val bigImage = images.bigPicture
            val palette = BannerViews.createColorScheme(activity, spec)
            val onCtaSurface = palette.accentText
            val onSurfaceVariant = palette.textColor
            val onSurface = palette.titleColor
            val surface = palette.background
            val outline = palette.strokeColor
            val accent = palette.accent
            val resolvedActions = BannerViews.buildActions(spec)

            // Only "banner" gets its own layout; every other style, including unknown ones, builds
            // the card variant.
            val root: View = when (style) {
                "banner" -> FrameLayout(activity).apply {
                    background = BannerViews.roundedBackground(surface, dpToPx(16f).toFloat(), outline, dpToPx(1f))
                    elevation = dpToPx(8f).toFloat()
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                    isClickable = true
                    isFocusable = true
                    // Spoken text skips empty parts, so a push with only a title is announced as
                    // just the title.
                    contentDescription = listOf(title, body).filter { it.isNotEmpty() }
                        .joinToString(". ")
                    val defaultAction = BannerViews.buildActions(spec).firstOrNull()
                    // A tap on the banner runs the first resolved action; it reports index -1 when
                    // the spec has no explicit buttons, otherwise 0.
                    setOnClickListener { onButton(if (spec.buttons.isEmpty()) -1 else 0, defaultAction) }

                    val row = LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        // The 44 dp end padding keeps the text clear of the close button added on
                        // top of the row.
                        setPadding(dpToPx(14f), dpToPx(12f), dpToPx(44f), dpToPx(12f))
                        addView(View(activity).apply {
                            background = BannerViews.roundedBackground(accent, dpToPx(2f).toFloat(), null, 0)
                            layoutParams = LinearLayout.LayoutParams(dpToPx(4f), dpToPx(36f)).apply {
                                marginEnd = dpToPx(12f)
                            }
                        })
                        // The large icon is drawn as a circle; without one, the big picture stands
                        // in as the thumbnail.
                        val effectiveLargeIcon = if (largeIcon != null) PushNotificationHelper.toCircle(largeIcon) else bigImage
                        if (effectiveLargeIcon != null) addView(BannerViews.createImageView(activity, effectiveLargeIcon, dpToPx(44f), dpToPx(10f)).apply {
                            layoutParams = LinearLayout.LayoutParams(dpToPx(44f), dpToPx(44f)).apply {
                                marginEnd = dpToPx(12f)
                            }
                        })
                        addView(LinearLayout(activity).apply {
                            orientation = LinearLayout.VERTICAL
                            addView(BannerViews.createTextView(activity, title, 15f, onSurface, true).apply {
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            })
                            if (body.isNotEmpty()) addView(BannerViews.createTextView(activity, body, 14f, onSurfaceVariant, false).apply {
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            })
                        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    }
                    addView(row, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                    // Added last, so it sits above the row in the FrameLayout's drawing order.
                    addView(BannerViews.createCloseButton(activity, palette, dismissHandler))
                }
                else -> {
                    val isFull = style == "fullscreen"
                    val isSheet = style == "sheet"
                    val radius = dpToPx(24f).toFloat()
                    val card = FrameLayout(activity).apply {
                        background = when {
                            // Fullscreen has no rounding; the sheet rounds only its top-left and
                            // top-right corners (radii are x/y pairs in top-left, top-right,
                            // bottom-right, bottom-left order); other styles round all four.
                            isFull -> GradientDrawable().apply { setColor(surface) }
                            isSheet -> GradientDrawable().apply {
                                setColor(surface)
                                cornerRadii = floatArrayOf(
                                    radius, radius, radius, radius,
                                    0f, 0f, 0f, 0f
                                )
                            }
                            else -> BannerViews.roundedBackground(surface, radius, null, 0)
                        }
                        elevation = dpToPx(12f).toFloat()
                        isClickable = true

                        val body = LinearLayout(activity).apply {
                            orientation = LinearLayout.VERTICAL
                            val pad = dpToPx(20f)
                            val topPad = if (isSheet) dpToPx(12f) else pad
                            setPadding(pad, topPad, pad, pad)
                            // A small drag-handle bar for the sheet; the sheet's top padding
                            // shrinks to 12 dp to make room for it.
                            if (isSheet) {
                                addView(View(activity).apply {
                                    background = BannerViews.roundedBackground(outline, dpToPx(3f).toFloat(), null, 0)
                                    layoutParams = LinearLayout.LayoutParams(dpToPx(36f), dpToPx(4f)).apply {
                                        gravity = Gravity.CENTER_HORIZONTAL
                                        bottomMargin = dpToPx(12f)
                                    }
                                })
                            }
                            // Large image as a hero; taller on fullscreen, proportional to the content height.
                            if (bigImage != null) {
                                // Example: fullscreen with contentH 2000 px gives a 720 px hero;
                                // other styles use a fixed 160 dp.
                                val h = if (isFull) (contentH * 0.36f).toInt() else dpToPx(160f)
                                addView(BannerViews.createImageView(activity, bigImage, h, dpToPx(16f)).apply {
                                    (layoutParams as LinearLayout.LayoutParams).bottomMargin = dpToPx(16f)
                                })
                            }
                            val countdownAt = spec.countdownAt
                            if (badgeText.isNotEmpty()) {
                                // The badge is an uppercased pill in accent colour with
                                // accent-text colour on top.
                                addView(BannerViews.createTextView(activity, badgeText.uppercase(), 11f, onCtaSurface, true).apply {
                                    background = BannerViews.roundedBackground(accent, dpToPx(12f).toFloat(), null, 0)
                                    val h = dpToPx(10f)
                                    val v = dpToPx(3f)
                                    setPadding(h, v, h, v)
                                    layoutParams = LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                    ).apply { bottomMargin = dpToPx(8f) }
                                })
                            }
                            addView(LinearLayout(activity).apply {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.CENTER_VERTICAL
                                if (largeIcon != null) addView(BannerViews.createImageView(
                                    activity, PushNotificationHelper.toCircle(largeIcon), dpToPx(40f), dpToPx(20f)
                                ).apply {
                                    layoutParams = LinearLayout.LayoutParams(dpToPx(40f), dpToPx(40f)).apply {
                                        marginEnd = dpToPx(12f)
                                    }
                                })
                                val titleText = BannerViews.createTextView(activity, title, if (isFull) 24f else 19f, onSurface, true).apply {
                                    // Marking the title as a heading lets screen-reader users jump
                                    // straight to it.
                                    ViewCompat.setAccessibilityHeading(this, true)
                                }
                                // Without a hero image the close button overlaps the title row.
                                addView(titleText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                                    // The 28 dp margin keeps the title out from under the close
                                    // button, which is pinned to the card's top-right corner.
                                    marginEnd = if (bigImage == null) dpToPx(28f) else 0
                                })
                            })
                            if (body.isNotEmpty()) {
                                // Example: contentH 2000 gives a 600 px minimum on fullscreen and
                                // 500 px on the other card styles.
                                val minH = if (isFull) (contentH * 0.3f).toInt() else (contentH * 0.25f).toInt()
                                addView(ClippedContainer(activity, minH).apply {
                                    addView(BannerViews.createTextView(
                                        activity, body, 15f, onSurfaceVariant, false
                                    ))
                                    layoutParams = LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    ).apply { topMargin = dpToPx(8f) }
                                })
                            }
                            if (spec.resolveTemplate() == "countdown" && countdownAt > 0L) {
                                val chronometer = Chronometer(activity).apply {
                                    val now = System.currentTimeMillis()
                                    if (countdownAt > now) {
                                        // Chronometer counts against elapsedRealtime, so the
                                        // remaining wall-clock time is moved into that clock.
                                        // Example: 90 000 ms left gives base = now-elapsed + 90
                                        // 000, shown counting down from 01:30.
                                        base = countdownAt - now + SystemClock.elapsedRealtime()
                                        isCountDown = true
                                        start()
                                    } else {
                                        // A target time already passed shows fixed text and starts
                                        // no timer.
                                        text = "Happening now"
                                    }
                                    textSize = 28f
                                    typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                                    // The timer uses the accent only when it reaches a 3:1 contrast
                                    // ratio against the surface; otherwise it uses onSurface.
                                    val accentLum = ColorUtils.calculateLuminance(accent)
                                    val surfaceLum = ColorUtils.calculateLuminance(surface)
                                    // Example: a white accent on a black surface gives
                                    // (1+0.05)/(0+0.05)=21, so the accent is used; luminances 0.2
                                    // and 0.3 give 0.35/0.25=1.4, so onSurface is used.
                                    val contrast = (maxOf(accentLum, surfaceLum) + 0.05) /
                                        (minOf(accentLum, surfaceLum) + 0.05)
                                    val timerColor = if (contrast >= 3.0) accent else onSurface
                                    setTextColor(timerColor)
                                }
                                addView(chronometer, LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply { topMargin = dpToPx(10f) })
                            }
                            if (isFull) {
                                // In fullscreen the body fills the card's height, so this weighted
                                // spacer pushes the buttons to the bottom.
                                addView(View(activity), LinearLayout.LayoutParams(
                                    0, 0, 1f
                                ))
                            }
                            if (resolvedActions.isNotEmpty()) {
                                val btns = LinearLayout(activity).apply {
                                    orientation = LinearLayout.VERTICAL
                                    resolvedActions.forEachIndexed { index, action ->
                                        val noExplicitActions = spec.buttons.isEmpty()
                                        val primary = index == 0
                                        // As with the banner tap, every button reports -1 when the
                                        // spec has no explicit buttons, so a default action is not
                                        // counted as a button click.
                                        val onClick = { onButton(if (noExplicitActions) -1 else index, action) }
                                        val button = TextView(activity).apply {
                                            text = action.label
                                            gravity = Gravity.CENTER
                                            minHeight = dpToPx(48f)
                                            setPadding(dpToPx(16f), dpToPx(10f), dpToPx(16f), dpToPx(10f))
                                            textSize = 15f
                                            typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
                                            maxLines = 1
                                            ellipsize = TextUtils.TruncateAt.END
                                            val r = dpToPx(24f).toFloat()
                                            // The first action is the filled accent button; the
                                            // rest are transparent with an outline.
                                            val fill = if (primary) BannerViews.roundedBackground(accent, r, null, 0)
                                            else BannerViews.roundedBackground(android.graphics.Color.TRANSPARENT, r, outline, dpToPx(1f))
                                            setTextColor(if (primary) onCtaSurface else onSurface)
                                            // The third drawable is the ripple mask, which only
                                            // bounds the ripple to the rounded shape.
                                            background = RippleDrawable(
                                                ColorStateList.valueOf(0x33808080), fill,
                                                BannerViews.roundedBackground(android.graphics.Color.WHITE, r, null, 0)
                                            )
                                            isClickable = true
                                            isFocusable = true
                                            setOnClickListener { onClick() }
                                        }
                                        addView(button, LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        ).apply { topMargin = dpToPx(if (index == 0) 16f else 8f) })
                                    }
                                }
                                addView(btns)
                            }
                        }
                        addView(body, FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            if (isFull) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
                        ))
                        val close = BannerViews.createCloseButton(activity, palette, dismissHandler)
                        (close.layoutParams as FrameLayout.LayoutParams).setMargins(0, dpToPx(6f), dpToPx(6f), 0)
                        // An oval surface-coloured backing keeps the close icon readable when it
                        // lies over a hero image.
                        close.background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(surface) }
                        addView(close)
                    }
                    card
                }
            }

            // Add root to content with style-specific layout params.
            val marginPx = dpToPx(12f)
            when (style) {
                "banner" -> {
                    // The banner's wrapper only wraps its content height, so the rest of the
                    // screen keeps taking touches; insetTop pushes it below the status bar.
                    wrapper.addView(root, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
                    ).apply { setMargins(marginPx, marginPx + insetTop, marginPx, 0) })
                    content.addView(wrapper, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }
                else -> {
                    // Fullscreen gets no scrim because its card covers everything; the other card
                    // styles dim the page behind them.
                    val bgColor = when (style) {
                        "fullscreen" -> android.graphics.Color.TRANSPARENT
                        else -> BannerViews.createColorScheme(activity, spec).scrim
                    }
                    wrapper.setBackgroundColor(bgColor)
                    // The clickable full-size wrapper swallows touches to the page; a tap outside
                    // the card closes it, except on fullscreen.
                    wrapper.isClickable = true
                    if (style != "fullscreen") {
                        wrapper.setOnClickListener { closeOverlay() }
                    }

                    val contentW = content.width
                    val cardParams = when (style) {
                        "sheet" -> FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM
                        )
                        "fullscreen" -> FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        else -> {
                            // Example at 2 px per dp: content 720 px wide gives min(800, 624)=624;
                            // content 400 px wide gives 304, which is raised to the 400 px (200
                            // dp) floor.
                            val w = minOf(dpToPx(400f), contentW - dpToPx(24f) * 2)
                            FrameLayout.LayoutParams(maxOf(w, dpToPx(200f)), ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER)
                        }
                    }
                    // Sheet and fullscreen cards are padded clear of the system bars.
                    when (style) {
                        "sheet" -> root.setPadding(0, 0, 0, insetBottom)
                        "fullscreen" -> root.setPadding(0, insetTop, 0, insetBottom)
                        else -> {}
                    }
                    wrapper.addView(root, cardParams)
                    content.addView(wrapper, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    ))
                    // Register a back press callback so system back closes the overlay.
                    backCallback = (activity as? ComponentActivity)?.let { owner ->
                        val onBack = object : OnBackPressedCallback(true) {
                            override fun handleOnBackPressed() = closeOverlay()
                        }
                        owner.onBackPressedDispatcher.addCallback(owner, onBack)
                        onBack
                    }
                    // Announces the title for screen readers, since the card appears without
                    // moving focus.
                    root.announceForAccessibility(title)
                }
            }

            // Initial transparent layer for fade-in (alpha on wrapper includes backdrop and the content).
            wrapper.alpha = 0f
            // Starting offsets: the banner slides down from 80 dp above, the modal grows from 94
            // %, and the sheet rises from 120 dp below; fullscreen and other styles only fade.
            when (style) {
                "banner" -> root.translationY = -dpToPx(80f).toFloat()
                "modal" -> { root.scaleX = 0.94f; root.scaleY = 0.94f }
                "sheet" -> root.translationY = dpToPx(120f).toFloat()
            }
            wrapper.animate().alpha(1f).setDuration(180).start()
            // Animating to identity values lets one call finish each style's entry animation.
            root.animate()
                .translationY(0f).scaleX(1f).scaleY(1f)
                .setDuration(220)
                .start()

            // Only the banner closes itself after a timeout.
            if (style == "banner") {
                val timeout = spec.timeoutSec
                // Example: timeoutSec 10 closes after 10 000 ms; 0, a negative value or 120 falls
                // back to 6000 ms.
                val timeoutMs = if (timeout in 1..60) timeout * 1000L else 6000L
                val task = Runnable { closeOverlay() }
                // Posted on the wrapper, so closeOverlay's removeCallbacks cancels it when the
                // banner is closed earlier by tap, button or dismiss.
                wrapper.postDelayed(task, timeoutMs)
                timeoutTask = task
            }
        }

        currentPresenter = presenter
        // dismiss(id) compares against this, so a revoke for another push leaves the overlay open.
        currentId = if (presenter != null) spec.id else null

        // Logged even when no overlay was attached, for example when the style is empty.
        Log.w("AppMintPush", "push presented in-app id=${spec.id} style=${spec.resolveInappStyle()}")
    }
}
