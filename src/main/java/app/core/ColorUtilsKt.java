package app.core;

import androidx.core.graphics.ColorUtils;

/** Text colours that stay readable on a given background colour. */
public final class ColorUtilsKt {
    /** Opaque black on light colours, white on dark ones (WCAG luminance above 0.179). */
    public static int readableTextColor(int background) {
        // 0.179 is about the luminance at which black and white text contrast equally.
        return ColorUtils.calculateLuminance(background) > 0.179 ? 0xFF000000 : 0xFFFFFFFF;
    }

    /**
     * Same result as readableTextColor.
     */
    public static int contrastingTextColor(int background) {
        return readableTextColor(background);
    }
}
