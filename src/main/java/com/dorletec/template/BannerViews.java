/*
 * Builds the parts of an in-app message view: dp-to-pixel conversion, rounded backgrounds, text,
 * image and close-button views, the action list, a light or dark color set, and the animated
 * dismissal. The dismissal in animateOut shares three mutable references with its callers: a
 * dismissed flag, the registered back-press callback and a pending hide runnable. Because of
 * these, the first dismissal wins and any later call returns at once. The ColorScheme from
 * createColorScheme supplies the colors that createCloseButton and the other views use.
 */
package com.dorletec.template;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.core.ClickHandler;
import app.core.CloseHandler;
import app.core.ColorUtilsKt;
import app.core.DismissActionListener;
import app.core.DismissEndAction;
import app.core.PresentCallback;
import androidx.activity.OnBackPressedCallback;
import app.core.PushAction;
import app.core.RoundedOutlineProvider;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class BannerViews {

    /**
     * Fade-out length in milliseconds, used for both banner and non-banner types.
     */
    private static final int HIDE_ANIMATION_MS = 160;

    /**
     * Runs at most once per message. It unregisters the pending back-press callback and cancels
     * any scheduled hide runnable before fading, so neither can act on a view that is already
     * leaving.
     */
    public static final void animateOut(BooleanRef dismissed,
                           ObjectRef<OnBackPressedCallback> activeDismissTask,
                           ObjectRef<Runnable> hideRunnable,
                           FrameLayout layout,
                           String type,
                           PresentCallback onDismiss,
                           DismissActionListener requestStateSave) {
        if (dismissed.element) return;
        // The flag is set before any teardown step, so a second call that arrives while the fade
        // is running is ignored.
        dismissed.element = true;
        OnBackPressedCallback pending = activeDismissTask.element;
        // Removing the callback stops later back presses from reaching this message.
        if (pending != null)
            pending.remove();
        Runnable hide = hideRunnable.element;
        if (hide != null) layout.removeCallbacks(hide);
        DismissEndAction endAction = new DismissEndAction(layout, onDismiss, requestStateSave, 0);
        ViewPropertyAnimator animator = layout.animate().alpha(0f).setDuration(HIDE_ANIMATION_MS);
        // Banners also slide up by a third of their height while fading. For example, a 300 px
        // tall banner ends at translationY -100. Other types only fade in place.
        if ("banner".equals(type))
            animator.translationY((float) -layout.getHeight() / 3f);

        animator.withEndAction(endAction).start();
    }

    /**
     * Scales by the activity's display density and truncates toward zero. For example, 40 dp at
     * density 2.75 gives 110 px.
     */
    public static int dpToPx(Activity activity, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    public static GradientDrawable roundedBackground(int color, float radiusDp, Integer strokeColorOrNull, int strokeDp) {
        var background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radiusDp);

        // A stroke is drawn only when a color is given, and strokeDp is then used as its width.
        if (strokeColorOrNull != null)
            background.setStroke(strokeDp, (int) strokeColorOrNull);
        return background;
    }

    /**
     * The size is in sp, so it follows the user's font scale. Bold text uses the sans-serif-medium
     * family, and line spacing is 1.15 times the font's own.
     */
    public static TextView createTextView(Activity activity, String text, float sizeSp, int color, boolean bold) {
        var view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        if (bold) view.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        view.setLineSpacing(0f, 1.15f);
        return view;
    }

    /**
     * The image fills the parent's width at heightPx and is center-cropped. It is clipped to the
     * outline from RoundedOutlineProvider and hidden from accessibility services as decoration.
     */
    public static ImageView createImageView(Activity activity, Bitmap bitmap, int heightPx, int radiusDp) {
        var imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx));
        imageView.setOutlineProvider(new RoundedOutlineProvider(radiusDp));
        imageView.setClipToOutline(true);
        return imageView;
    }

    /**
     * Builds a 40 dp touch target pinned to the top-end corner of a FrameLayout, with a cross
     * glyph and the content description "Close" for screen readers. The white oval is only the
     * ripple's mask, so it bounds the ripple without being drawn.
     */
    public static TextView createCloseButton(Activity activity, ColorScheme colors, CloseHandler onClose) {
        var button = new TextView(activity);
        button.setText("\u2715");
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        button.setTextColor(colors.textColor);
        button.setContentDescription("Close");
        int size = dpToPx(activity, 40f);
        button.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        ColorStateList rippleTint = ColorStateList.valueOf(0x33808080); // ~20% gray ink
        var circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        button.setBackground(new RippleDrawable(rippleTint, null, circle));
        button.setClickable(true);
        button.setFocusable(true);
        button.setOnClickListener(new ClickHandler(onClose, 1));
        return button;
    }

    /** The message's buttons, else a single "Open" action for its link, else no actions. */
    public static List<PushAction> buildActions(PushSpec message) {
        String link = message.link;
        List<PushAction> buttons = message.buttons;
        // Returns the message's own buttons list, not a copy. For example, two buttons plus a link
        // yield the two buttons. No buttons and a non-empty link yield one Open action. Neither
        // yields an empty list.
        if (!buttons.isEmpty()) return buttons;
        else if (link.length() > 0) return CollectionsKt.listOf(new PushAction("Open", link));
        else return java.util.Collections.emptyList();
    }

    /** Colors for the current night mode; the accent falls back to blue when the message has none. */
    public static ColorScheme createColorScheme(Activity activity, PushSpec message) {
        // Night mode is read from the activity's current configuration, so the colors match the
        // theme at the time of the call.
        boolean isDark = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        Integer parsed = message.parseAccentColor();
        int accent = parsed != null ? parsed : 0xFF1A73E8;
        if (isDark) {
            // Dark set: a dark background, light title and body text, a translucent white stroke,
            // and a scrim at 0x99 alpha. The accent text color is computed from the accent by
            // contrastingTextColor.
            return new ColorScheme(
                    0xFF1F2430,
                    0xFFF3F4F6,
                    0xFFC3C8D2,
                    accent,
                    ColorUtilsKt.contrastingTextColor(accent),
                    0x33FFFFFF,
                    0x99000000);
        }
        // Light set: a white background, dark text, a faint black stroke, and a lighter scrim at
        // 0x66 alpha.
        return new ColorScheme(
                Color.WHITE,
                0xFF111827,
                0xFF4B5563,
                accent,
                ColorUtilsKt.contrastingTextColor(accent),
                0x22000000,
                0x66000000);
    }

    /**
     * Immutable ARGB colors for one message. The constructor takes them in this order: background,
     * title, text, accent, accent text, stroke, scrim.
     */
    public static final class ColorScheme {
        public final int background;
        public final int titleColor;
        public final int textColor;
        public final int accent;
        public final int accentText;
        public final int strokeColor;
        public final int scrim;

        public ColorScheme(int background, int titleColor, int textColor, int accent, int accentText, int strokeColor, int scrim) {
            this.background = background;
            this.titleColor = titleColor;
            this.textColor = textColor;
            this.accent = accent;
            this.accentText = accentText;
            this.strokeColor = strokeColor;
            this.scrim = scrim;
        }
    }
}
