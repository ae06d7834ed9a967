/*
 * Turns a push message's amp_* string data into an immutable notification spec and answers
 * rendering questions about it. AmpParser.parse validates each key on its own, cutting text to
 * fixed lengths and replacing a missing or invalid value with a default such as "", 0, -1 or
 * "both", so every field of a parsed spec is non-null. The instance methods derive the template to
 * draw, sound and quiet behaviour, the in-app style, the accent colour and the collapse key, with
 * isQuiet and playsSound both going through resolveTemplate. equals, hashCode and toString cover
 * all twenty fields.
 */
package com.dorletec.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import app.core.BooleanHashing;
import app.core.HashUtils;
import app.core.IntHashing;
import kotlin.jvm.internal.Intrinsics;
import app.core.PushAction;
import app.core.StringHashing;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Push notification spec built from amp_* message data, with the resolved
 * template, in-app style, accent colour and collapse key.
 */
public final class PushSpec {

    public final String id;         // notification id
    public final String title;      // main title (<=120)
    public final String body;       // text (<=1000)
    public final String imageUrl;   // big image (<=500)
    public final String link;       // tap link (<=500)
    public final String surface;    // push | inapp | both
    public final String template;   // one of TEMPLATES or ""
    public final String accent;     // #RRGGBB accent or ""
    public final String iconUrl;    // small icon URL (https only, <=500)
    public final ArrayList<PushAction> buttons;

    public PushSpec(String id, String title, String body, String imageUrl, String link,
             String surface, String template, String accent, String iconUrl, ArrayList<PushAction> buttons,
             boolean sound, boolean quiet, int timeoutSec, String group, String collapse, long countdownAt,
             int progress, List<String> lines, String badge, String inapp) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.imageUrl = imageUrl;
        this.link = link;
        this.surface = surface;
        this.template = template;
        this.accent = accent;
        this.iconUrl = iconUrl;
        this.buttons = buttons;
        this.sound = sound;
        this.quiet = quiet;
        this.timeoutSec = timeoutSec;
        this.group = group;
        this.collapse = collapse;
        this.countdownAt = countdownAt;
        this.progress = progress;
        this.lines = lines;
        this.badge = badge;
        this.inapp = inapp;
    }

    /**
     * Accepted template names; parse keeps amp_template only when its lowercase form is listed,
     * and resolveTemplate uses the same list to decide whether to fall back.
     */
    public static final List<String> TEMPLATES = CollectionsKt.listOf(new String[]{
            "standard", "image", "banner", "promo", "inbox", "countdown", "progress", "minimal"});

    /** Parsed accent colour (#RRGGBB → opaque ARGB int), or null when invalid. */
    public Integer parseAccentColor() {
        // Trims before matching, so " #a1b2c3 " still parses; for #1A2B3C the six hex digits give
        // 0x1A2B3C, OR-ed with 0xFF000000 for full opacity, which as an int is negative.
        String s = StringsKt.trim(accent).toString();
        Pattern pattern = Pattern.compile("^#[0-9A-Fa-f]{6}$");
        if (!pattern.matcher(s).matches()) return null;
        CharsKt.checkRadix(16);
        return (int) (0xFF000000L | Long.parseLong(s.substring(1), 16));
    }

    /**
     * Whole-string match used by parse on the raw amp_accent value without trimming, so a value
     * with surrounding spaces is dropped there.
     */
    public static final Regex HEXCOLOR_RE = new Regex("^#[0-9A-Fa-f]{6}$");

    @Override
    public final String toString() {
        return "PushSpec(id=" + id + ", title=" + title + ", body=" + body + ", imageUrl=" + imageUrl
                + ", link=" + link + ", surface=" + surface + ", template=" + template + ", accent=" + accent
                + ", iconUrl=" + iconUrl + ", buttons=" + buttons + ", sound=" + sound + ", quiet=" + quiet
                + ", timeoutSec=" + timeoutSec + ", group=" + group + ", collapse=" + collapse
                + ", countdownAt=" + countdownAt + ", progress=" + progress + ", lines=" + lines
                + ", badge=" + badge + ", inapp=" + inapp + ")";
    }

    /** Allowed group and collapse keys. */
    public static final Regex ID_RE = new Regex("^[A-Za-z0-9_.-]{1,40}$");

    /**
     * Accepted in-app styles, checked by parse on the lowercase amp_inapp value and again by
     * resolveInappStyle.
     */
    public static final List<String> INAPP_STYLES = CollectionsKt.listOf(new String[]{
            "banner", "modal", "sheet", "fullscreen"});

    public final List<String> lines;      // big-text / inbox lines (<=6, <=80)
    public final String badge;            // short badge text (<=16)
    public final String inapp;            // in-app style banner|modal|sheet|fullscreen

    /** Quiet when the quiet priority is set or the minimal template is used. */
    public boolean isQuiet() {
        // The minimal template forces quiet even when amp_priority was not quiet; only a declared
        // minimal counts, since the fallback in resolveTemplate yields image or standard.
        return quiet || resolveTemplate().equals("minimal");
    }

    /** Sound on unless disabled or the minimal template is used. */
    public boolean playsSound() {
        // Same rule reversed: minimal silences the notification even when amp_sound is absent or
        // not "0".
        return sound && !resolveTemplate().equals("minimal");
    }

    /** The template to render: the declared one when supported, else image for an
     * https image URL, otherwise standard. */
    public String resolveTemplate() {
        if (TEMPLATES.contains(template)) return template;
        return StringsKt.startsWith(imageUrl, "https://", false) ? "image" : "standard";
    }

    /** Valid in-app style or "". */
    public String resolveInappStyle() {
        return INAPP_STYLES.contains(inapp) ? inapp : "";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushSpec)) return false;
        PushSpec that = (PushSpec) o;
        // Compares reference fields with equals, so every one of them must be non-null, which
        // parse guarantees.
        return this.id.equals(that.id)
                && this.title.equals(that.title)
                && this.body.equals(that.body)
                && this.imageUrl.equals(that.imageUrl)
                && this.link.equals(that.link)
                && this.surface.equals(that.surface)
                && this.template.equals(that.template)
                && this.accent.equals(that.accent)
                && this.iconUrl.equals(that.iconUrl)
                && this.buttons.equals(that.buttons)
                && this.sound == that.sound
                && this.quiet == that.quiet
                && this.timeoutSec == that.timeoutSec
                && this.group.equals(that.group)
                && this.collapse.equals(that.collapse)
                && this.countdownAt == that.countdownAt
                && this.progress == that.progress
                && this.lines.equals(that.lines)
                && this.badge.equals(that.badge)
                && this.inapp.equals(that.inapp);
    }

    /** Collapse key: "c:" plus the explicit collapse key, else the id. */
    public String collapseKey() {
        // Example: collapse "sale_1" gives "c:sale_1"; with no collapse key the bare id is used,
        // and the prefix keeps an explicit key from matching an id of the same text.
        if (collapse.length() > 0) return "c:" + collapse;
        return id;
    }

    @Override
    public final int hashCode() {
        // Folds the same twenty fields that equals compares, in constructor order, through the
        // app.core helpers with multiplier 31, so equal specs hash equally.
        int r = StringHashing.mix(id.hashCode() * 31, 31, title);
        r = StringHashing.mix(r, 31, body);
        r = StringHashing.mix(r, 31, imageUrl);
        r = StringHashing.mix(r, 31, link);
        r = StringHashing.mix(r, 31, surface);
        r = StringHashing.mix(r, 31, template);
        r = StringHashing.mix(r, 31, accent);
        r = StringHashing.mix(r, 31, iconUrl);
        r = BooleanHashing.mix((buttons.hashCode() + r) * 31, 31, sound);
        r = BooleanHashing.mix(r, 31, quiet);
        r = IntHashing.mix(timeoutSec, r, 31);
        r = StringHashing.mix(r, 31, group);
        r = StringHashing.mix(r, 31, collapse);
        r = HashUtils.mixLong(r, countdownAt, 31);
        r = IntHashing.mix(progress, r, 31);
        r = HashUtils.mixList(r, 31, lines);
        r = StringHashing.mix(r, 31, badge);
        return inapp.hashCode() + r;
    }

    public final boolean sound;          // off when amp_sound is "0"
    public final boolean quiet;          // quiet priority
    public final int timeoutSec;         // auto-dismiss seconds (0 = none)
    public final String group;           // explicit campaign group
    public final String collapse;        // explicit collapse key
    public final long countdownAt;       // countdown end (0 = off)
    public final int progress;           // progress 0..100 (-1 = off)

    public static final class AmpParser {
        /** Builds a spec from amp_* message data, or null when amp_id is missing or empty. */
        public static final PushSpec parse(Map<String, ? extends Object> data) {
            // The cast means a non-String amp_id throws ClassCastException; the same holds for the
            // other keys below that are read with a String cast.
            String rawId = (String) data.get("amp_id");
            String id = rawId != null && rawId.length() > 0 ? rawId : null;
            if (id == null) return null;

            // ---- buttons: up to three amp_btnN_text / amp_btnN_link blocks ----
            ArrayList<PushAction> actions = new ArrayList<>();
            // The three button slots are independent: amp_btn2 can exist without amp_btn1 and the
            // list keeps slot order; text "  Buy now  " becomes "Buy now" and a missing link
            // becomes "".
            for (int n : new IntRange(1, 3)) {
                String t = (String) data.get("amp_btn" + n + "_text");
                String text = t != null ? StringsKt.trim(t).toString() : null;
                String btext = text != null ? StringsKt.take(text, 24) : null;
                if (btext == null) btext = "";
                if (btext.length() == 0) continue; // no label → block skipped
                String l = (String) data.get("amp_btn" + n + "_link");
                String link = l != null ? StringsKt.trim(l).toString() : null;
                String blink = link != null ? StringsKt.take(link, 500) : null;
                if (blink == null) blink = "";
                actions.add(new PushAction(btext, blink));
            }

            String rawSurface = (String) data.get("amp_surface");
            String surface = "both";
            if (rawSurface != null) {
                // Matching ignores case, so "PUSH" becomes "push"; a missing or unknown value
                // yields both.
                String s = rawSurface.toLowerCase(Locale.ROOT);
                surface = (s.equals("push") || s.equals("inapp") || s.equals("both")) ? s : null;
                if (surface == null) surface = "both";
            }

            String rawTitle = (String) data.get("amp_title");
            // Title, body, image and link are cut to length but not trimmed, unlike button text
            // and badge.
            String title = StringsKt.take(rawTitle == null ? "" : rawTitle, 120);
            String rawBody = (String) data.get("amp_body");
            String body = StringsKt.take(rawBody == null ? "" : rawBody, 1000);
            String rawImage = (String) data.get("amp_image");
            String image = StringsKt.take(rawImage == null ? "" : rawImage, 500);
            String rawLink = (String) data.get("amp_link");
            String link = StringsKt.take(rawLink == null ? "" : rawLink, 500);

            String template = "";
            String tpl = (String) data.get("amp_template");
            if (tpl != null) {
                // Lowercased first, so "Promo" is stored as promo; an unknown name leaves template
                // empty and resolveTemplate picks the fallback.
                String tplKey = tpl.toLowerCase(Locale.ROOT);
                if (TEMPLATES.contains(tplKey)) template = tplKey;
            }

            String accent = "";
            String acRaw = (String) data.get("amp_accent");
            // Valid accents are stored uppercased, for example #a1b2c3 becomes #A1B2C3.
            if (acRaw != null && HEXCOLOR_RE.matches(acRaw)) accent = acRaw.toUpperCase(Locale.ROOT);

            String iconUrl = "";
            String icRaw = (String) data.get("amp_icon");
            if (icRaw != null && StringsKt.startsWith(icRaw, "https://", false)) {
                iconUrl = StringsKt.take(icRaw, 500);
            }
            // Only the exact string "0" turns sound off and only the exact string "quiet" sets
            // quiet; values that are not Strings simply fail the comparison.
            boolean sound = !Intrinsics.areEqual(data.get("amp_sound"), "0");
            boolean quiet = Intrinsics.areEqual(data.get("amp_priority"), "quiet");
            String toRaw = (String) data.get("amp_timeout");
            Integer parsedTimeout = toRaw != null ? StringsKt.toIntOrNull(toRaw) : null;
            int timeout = parsedTimeout != null ? parsedTimeout : 0;
            // Missing or unparsable becomes 0, and the result is clamped to 0..604800 seconds
            // (seven days), so "-5" gives 0 and "999999" gives 604800.
            int timeoutSec = RangesKt.coerceIn(timeout, 0, 604800);
            String grRaw = (String) data.get("amp_group");
            // Group and collapse keys that do not match ID_RE as a whole become empty rather than
            // being cut, so a 41-character key is lost.
            String group = (grRaw != null && ID_RE.matches(grRaw)) ? grRaw : "";
            String coRaw = (String) data.get("amp_collapse");
            String collapse = (coRaw != null && ID_RE.matches(coRaw)) ? coRaw : "";
            String cdRaw = (String) data.get("amp_countdown");
            Long cd = cdRaw != null ? StringsKt.toLongOrNull(cdRaw) : null;
            // A negative or unparsable countdown becomes 0, which the field treats as off.
            long cdAt = cd != null && cd >= 0 ? cd : 0;
            String prRaw = (String) data.get("amp_progress");
            Integer parsedProgress = prRaw != null ? StringsKt.toIntOrNull(prRaw) : null;
            // Missing or unparsable gives -1 (off); a number is clamped, so "150" gives 100 and
            // "-3" gives 0.
            int progress = parsedProgress != null ? RangesKt.coerceIn((int) parsedProgress, 0, 100) : -1;

            String rawLines = (String) data.get("amp_lines");
            String linesRaw = rawLines == null ? "" : rawLines;
            List<String> lines = new ArrayList<>();
            // The split limit of 6 makes the sixth piece hold the rest of the text, newlines
            // included, before it is trimmed and cut to 80; blank pieces still count toward the
            // limit, so the result can hold fewer than six lines.
            for (String l : StringsKt.split(linesRaw, new char[]{'\n'}, false, 6)) {
                lines.add(StringsKt.take(StringsKt.trim(l).toString(), 80));
            }
            ArrayList<String> kept = new ArrayList<>();
            // Empty lines are dropped only after trimming, so whitespace-only lines vanish too.
            for (String line : lines) if (line.length() > 0) kept.add(line);
            List<String> lns = CollectionsKt.take(kept, 6);
            String rawBadge = (String) data.get("amp_badge");
            String trimmedBadge = rawBadge != null ? StringsKt.trim(rawBadge).toString() : null;
            // Badge text is trimmed and then cut to 16 characters; a missing badge gives empty.
            String badge = trimmedBadge != null ? StringsKt.take(trimmedBadge, 16) : null;
            if (badge == null) badge = "";
            String inapp = "";
            String rawInapp = (String) data.get("amp_inapp");
            String style = rawInapp != null ? rawInapp.toLowerCase(Locale.ROOT) : null;
            // Lowercased and kept only when listed in INAPP_STYLES, otherwise left empty.
            if (style != null && INAPP_STYLES.contains(style)) inapp = style;

            return new PushSpec(id, title, body, image, link, surface, template, accent, iconUrl, actions,
                    sound, quiet, timeoutSec, group, collapse, cdAt, progress, lns, badge, inapp);
        }
    }
}
