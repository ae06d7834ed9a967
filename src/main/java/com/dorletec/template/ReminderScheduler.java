/*
 * Keeps reminders as a JSON array string in private shared preferences and drives AlarmManager
 * from that list. scheduleReminder checks the request, writes or replaces the row and arms a
 * broadcast to ReminderAlarmReceiver. When that broadcast fires, onReminderFired runs fireDue
 * under the lock. fireDue re-arms early fires, moves repeating rows to their next trigger and
 * deletes one-time rows, and the caller then posts a notification or starts AlarmRingService.
 * rescheduleAll re-arms every row after realigning wall-clock anchors to the current zone, and the
 * cancel paths remove rows and disarm alarms. armAlarm and cancelAlarm must build matching
 * intents, keyed by an id-bearing action and request code id.hashCode().
 */
package com.dorletec.template;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.app.NotificationManagerCompat;
import app.core.ReminderEvents;
import app.core.ReminderNotifier;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Stores scheduled reminders in shared preferences and arms, re-arms and
 * cancels their alarms. Every read-modify-write of the store holds
 * {@link #lock}.
 */
public final class ReminderScheduler {

    public static volatile boolean suppressed = false;
    /**
     * Monitor held around the load-filter-save sequences in fireDue (through onReminderFired),
     * scheduleReminder, removeItem, cancelAll and rescheduleAll, so two writers cannot each save a
     * list missing the other's change.
     */
    public static final Object lock = new Object();

    /**
     * Snapshot of a fired row taken before fireDue advances or deletes it; due is the trigger the
     * row held at fire time, which onReminderFired compares with the clock to spot a late alarm.
     */
    public static final class Fire {
        public final String id, title, body, optionsJson;
        public final long due;
        public Fire(String id, String title, String body, String optionsJson, long due) {
            this.id = id; this.title = title; this.body = body;
            this.optionsJson = optionsJson; this.due = due;
        }

        @Override
        public final int hashCode() {
            // Dereferences every field, so all must be non-null; fireDue builds them from a
            // matched id and optString results, which org.json returns as empty strings rather
            // than null.
            int result = id.hashCode();
            result = result * 31 + title.hashCode();
            result = result * 31 + body.hashCode();
            result = result * 31 + optionsJson.hashCode();
            return result * 31 + Long.hashCode(due);
        }

        @Override
        public final String toString() {
            return "Fire(id=" + id + ", title=" + title + ", body=" + body
                + ", optionsJson=" + optionsJson + ", due=" + due + ")";
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Fire)) return false;
            Fire other = (Fire) o;
            // areEqual is a null-tolerant equals, so this comparison itself accepts null fields
            // even though hashCode does not.
            if (!Intrinsics.areEqual(id, other.id)) return false;
            if (!Intrinsics.areEqual(title, other.title)) return false;
            if (!Intrinsics.areEqual(body, other.body)) return false;
            if (!Intrinsics.areEqual(optionsJson, other.optionsJson)) return false;
            return due == other.due;
        }
    }

    // ── persistence ─────────────────────────────────────────────

    public static JSONArray load(Context ctx) {
        // A missing key reads as "[]", and any parse or access failure yields an empty array, so a
        // corrupt store looks like no reminders and the next save overwrites it.
        try {
            SharedPreferences sp = ctx.getApplicationContext()
                .getSharedPreferences("appmint_reminders", Context.MODE_PRIVATE);
            return new JSONArray(sp.getString("items", "[]"));
        } catch (Exception e) { return new JSONArray(); }
    }

    public static void save(Context ctx, JSONArray arr) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a load
        // straight after a save already sees the new list.
        ctx.getApplicationContext()
            .getSharedPreferences("appmint_reminders", Context.MODE_PRIVATE)
            .edit().putString("items", arr.toString()).apply();
    }

    // ── fire handling ───────────────────────────────────────────

    /**
     * Handle one alarm-fire intent: advance or drop the stored row, then
     * post its notification or, for an alarm clock, start its ring. An
     * alarm fire more than 10 minutes late posts a plain card instead and
     * is reported as missed.
     */
    public static void onReminderFired(Context ctx, String id, String title, String body, String repeat, String optionsJson) throws org.json.JSONException {
        // Clock and zone are read once, so the lateness check below and any re-arm inside fireDue
        // use the same instant.
        long now = System.currentTimeMillis();
        java.util.TimeZone tz = java.util.TimeZone.getDefault();
        Fire fire;
        // Only the store update runs under the lock; posting and starting the ring happen after it
        // is released.
        synchronized (lock) {
            fire = fireDue(ctx, id, now, tz);
        }
        // Null means no row had this id, the fire was early and got re-armed, or a repeat had no
        // next trigger; nothing is shown in those cases.
        if (fire != null) {
            ReminderEvents events = ReminderEvents.INSTANCE;
            boolean notificationsEnabled = true;
            try {
                // The result is only logged; the notification is still posted when notifications
                // are off.
                notificationsEnabled = NotificationManagerCompat.from(ctx).areNotificationsEnabled();
            } catch (Exception e) {
                // Best-effort: a failing check reads as enabled.
            }
            if (!notificationsEnabled) {
                android.util.Log.w("ReminderScheduler",
                    "'" + fire.id + "' fired but this app's notifications are off: Android shows nothing");
            }
            // Route on the row's stored options, not the receiver extras.
            JSONObject fireOpts = null;
            boolean isAlarm = false;
            if (!StringsKt.isBlank(fire.optionsJson)) {
                try {
                    fireOpts = new JSONObject(fire.optionsJson);
                    isAlarm = fireOpts.optBoolean("alarm", false);
                } catch (Exception ignore) { /* unparseable -> not an alarm */ }
            }
            if (!isAlarm) {
                postNotification(ctx, fire.id, fire.title, fire.body, fire.optionsJson);
            } else {
                // opts is edited below and serialized again, so the parsed options are reused
                // rather than re-read.
                JSONObject opts = fireOpts != null ? fireOpts : new JSONObject();
                // Events name the snooze chain's origin.
                String origin = opts.optString("snoozeOf");
                if (StringsKt.isBlank(origin)) origin = fire.id;

                // 600000 ms is ten minutes; a row due at 08:00:00 that fires at 08:10:01 is 601000
                // ms late and takes the missed path, while exactly 600000 ms late still rings.
                if (now - fire.due > 600_000) {
                    // With these keys gone, postNotification treats the card as plain and, unless
                    // the options name a channel, puts it on the urgent channel.
                    opts.remove("fullScreenIntent");
                    opts.remove("openApp");
                    opts.remove("alarm");
                    postNotification(ctx, fire.id, fire.title, fire.body,
                        opts.toString());
                    events.record(ctx, origin, "missed", "system",
                        new JSONObject().put("scheduledAt", fire.due).put("reason", "late"));
                } else {
                    Intent ring = new Intent(ctx, AlarmRingService.class);
                    ring.setAction("com.dorletec.template.ALARM_RING");
                    ring.putExtra("alarm_id", fire.id);
                    ring.putExtra("alarm_title", fire.title);
                    ring.putExtra("alarm_body", fire.body);
                    ring.putExtra("alarm_options", fire.optionsJson);
                    try {
                        ComponentName started;
                        // From Android O a background start must use startForegroundService, which
                        // obliges the started service to go foreground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            started = ctx.startForegroundService(ring);
                        } else {
                            started = ctx.startService(ring);
                        }
                        // A null ComponentName means no matching service was found, which falls
                        // through to the fallback card below.
                        if (started == null) {
                            // No component: the ring service is not declared in this build.
                            android.util.Log.e("AlarmRingService",
                                "ring service is not declared in this build ('" + fire.id + "')");
                        }
                        // Only a started ring ends the handling here; a null result or an
                        // exception reaches the full-screen fallback.
                        if (started != null) {
                            return;
                        }
                    } catch (Exception e) {
                        android.util.Log.e("AlarmRingService",
                            "ring service refused for '" + fire.id + "'", e);
                    }
                    // The ring did not start: post a full-screen card instead
                    // and report the failure.
                    opts.put("fullScreenIntent", true);
                    // Because fullScreenIntent is now true, postNotification does not default this
                    // card to the urgent channel.
                    postNotification(ctx, fire.id, fire.title, fire.body,
                        opts.toString());
                    events.record(ctx, origin, "error", "system",
                        new JSONObject().put("error", "ring_service_refused"));
                }
            }
        }
    }

    public static void postNotification(Context ctx, String id, String title, String body, String optionsJson) throws org.json.JSONException {
        JSONObject opts;
        try {
            // A blank string gives empty options; unparseable JSON is logged and also replaced by
            // empty options, so the card is still posted.
            opts = StringsKt.isBlank(optionsJson) ? new JSONObject() : new JSONObject(optionsJson);
        } catch (Exception bad) {
            android.util.Log.w("ReminderScheduler", "bad options for '" + id + "'", bad);
            opts = new JSONObject();
        }
        // The row's title and body always overwrite any title or body keys carried in the options.
        opts.put("title", title);
        opts.put("body", body);
        // The tag defaults to the reminder id, so repeated fires of one reminder carry the same
        // tag.
        if (!opts.has("tag")) opts.put("tag", id);
        // bigText falls back to the body only when the options give neither bigText nor an image.
        if (!opts.has("bigText") && !opts.has("image")) {
            opts.put("bigText", body);
        }
        // Without an explicit channel, a plain reminder (no full-screen
        // intent, no auto-open) goes to the urgent channel.
        if (!opts.has("channel") && !opts.optBoolean("fullScreenIntent") && !opts.optBoolean("openApp")) {
            opts.put("channel", "urgent");
        }
        // The launch extra carries the reminder id; a snooze carries the id
        // of the reminder it snoozes.
        opts.put("launchExtraName", "appmint_reminder_id");
        // Example: a snooze row "r1#snooze" whose options hold snoozeOf "r1" launches with value
        // "r1"; a row without snoozeOf launches with its own id.
        String snoozeOf = opts.optString("snoozeOf");
        opts.put("launchExtraValue", StringsKt.isBlank(snoozeOf) ? id : snoozeOf);
        ReminderNotifier.show(ctx, opts);
    }

    /**
     * Caller must hold lock, since this loads, edits and saves the store. Finds the first row with
     * the id, then re-arms, advances or deletes it, and returns a Fire only when the caller should
     * show it.
     */
    public static Fire fireDue(Context ctx, String id, long now, java.util.TimeZone tz) throws org.json.JSONException {
        JSONArray arr = load(ctx);
        int idx = -1;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject it = arr.optJSONObject(i);
            // Null slots compare as null and never match a non-null id; a null id finds no row and
            // returns null.
            if (Intrinsics.areEqual(it != null ? it.optString("id") : null, id)) { idx = i; break; }
        }
        final JSONObject item = idx >= 0 ? arr.optJSONObject(idx) : null;
        if (item == null) return null;

        // A missing trigger reads as 0, which counts as already due.
        long triggerAt = item.optLong("trigger");
        String title = item.optString("title");
        String body = item.optString("body");
        String optionsJson = item.optString("options", "");

        // Early/duplicate fire: re-arm instead of double-posting.
        if (triggerAt > now + 5000L) {
            armAlarm(ctx, id, title, body, triggerAt,
                item.optString("repeat", "none"), optionsJson);
            return null;
        }

        if (!RepeatRules.normalizeRepeat(item.optString("repeat")).equals("none")) {
            // Rows without a wall anchor backfill it from their trigger.
            setWallClock(item, tz);
            // Re-zone the anchor as part of advancing it.
            if (RepeatRules.WALL_CLOCK_REPEATS.contains(RepeatRules.normalizeRepeat(item.optString("repeat")))) {
                // The anchor is stamped with the current zone before the next trigger is computed
                // in that zone.
                item.put("tz", tz.getID());
            }
            Long next = null;
            String repeat = RepeatRules.normalizeRepeat(item.optString("repeat"));
            if (!repeat.equals("none")) {
                    // The anchor is the row's current trigger, so each fire moves forward from the
                    // previous one.
                    long anchor = item.optLong("trigger");
                    RepeatRules.WallClock wall = RepeatRules.WallClock.WallClockParser.parse(item.optJSONObject("wall"));
                    // A wall is absent for repeats outside WALL_CLOCK_REPEATS (setWallClock skips
                    // them) or when it fails to parse; it is then rebuilt from the anchor in tz.
                    if (wall == null) {
                        Calendar c = Calendar.getInstance(tz);
                        c.setTimeInMillis(anchor);
                        wall = new RepeatRules.WallClock(
                            c.get(Calendar.HOUR_OF_DAY),
                            c.get(Calendar.MINUTE),
                            c.get(Calendar.SECOND),
                            c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.MONTH),
                            RepeatRules.dayOfWeek(c));
                    }
                    // A row without a days array repeats on every day.
                    List<Integer> days = RepeatRules.parseDays(item.optJSONArray("days"));
                    next = RepeatRules.nextTrigger(anchor, repeat, days != null ? days : RepeatRules.ALL_DAYS, wall, now, tz);
            }
            // No next occurrence: the in-memory wall and tz edits are not saved, no alarm is armed
            // and nothing is posted.
            if (next == null) return null;
            long n = next;
            item.put("trigger", n);
            arr.put(idx, item);
            // Saved before arming, so a fire of the new alarm already finds the advanced trigger
            // in the store.
            save(ctx, arr);
            armAlarm(ctx, id, title, body, n,
                item.optString("repeat"), optionsJson);
        } else {
            // One-time reminder: drop the fired row and disarm it.
            JSONArray kept = new JSONArray();
            for (int i = 0; i < arr.length(); i++) {
                if (i != idx) {
                    JSONObject it = arr.optJSONObject(i);
                    if (it != null) kept.put(it);
                }
            }
            save(ctx, kept);
            // Disarms any PendingIntent still registered for the id, so a stale duplicate cannot
            // fire a row that no longer exists.
            cancelAlarm(ctx, id);
        }

        // due is the trigger before advancing, so lateness is measured against the fire that just
        // happened.
        return new Fire(id, title, body, optionsJson, triggerAt);
    }

    /**
     * Records the trigger's wall fields in tz only for wall-clock repeats with no wall yet; an
     * existing wall is never replaced. Calendar months are 0-based, so a trigger at 07:30:00 on 15
     * March is stored with h 7, m 30, s 0, dom 15, mon 2.
     */
    public static void setWallClock(JSONObject item, java.util.TimeZone tz) throws org.json.JSONException {
        String repeat = RepeatRules.normalizeRepeat(item.optString("repeat"));
        if (!RepeatRules.WALL_CLOCK_REPEATS.contains(repeat)) return;
        if (item.optJSONObject("wall") != null) return;
        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(item.optLong("trigger"));
        item.put("wall", new JSONObject()
            .put("h", c.get(Calendar.HOUR_OF_DAY)).put("m", c.get(Calendar.MINUTE))
            .put("s", c.get(Calendar.SECOND)).put("dom", c.get(Calendar.DAY_OF_MONTH)).put("mon", c.get(Calendar.MONTH))
            .put("dow", RepeatRules.dayOfWeek(c)));
    }

    // ── schedule / cancel / cancelAll / describe ────────────────

    /**
     * Schedule or replace a reminder. {@code false} means it was refused;
     * the reason goes to the log.
     */
    public static boolean scheduleReminder(Context ctx, String id, String title, String body, long triggerAt, String repeat, String optionsJson, List<Integer> dayList) throws org.json.JSONException {
        java.util.TimeZone tz;
        JSONArray stale;
        JSONObject out;
        String normRepeat;
        // A blank id is refused before any check or store access.
        if (StringsKt.isBlank(id)) return false;

        // Reminders is a gated feature: without its receiver no alarm
        // could ever be delivered.
        try {
            // getReceiverInfo throws NameNotFoundException when the receiver is not in the
            // manifest, which is the refusal case below.
            ctx.getPackageManager().getReceiverInfo(new ComponentName(ctx, ReminderAlarmReceiver.class), 0);
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.w("ReminderScheduler", "reminder '" + id + "' refused: Reminders is not enabled in this build");
            return false;
        }

        // An alarm that cannot ring is refused rather than armed.
        boolean isAlarmNow = false;
        if (!StringsKt.isBlank(optionsJson)) {
            // Options that fail to parse make the reminder a plain one, not an alarm.
            try { isAlarmNow = new JSONObject(optionsJson).optBoolean("alarm", false); } catch (Exception ignore) {}
        }
        if (isAlarmNow) {
            // Any capability value other than "ready" refuses the alarm, and that value is the
            // logged reason.
            String capa = AlarmRingService.Companion.capability(ctx);
            if (!capa.equals("ready")) {
                android.util.Log.w("ReminderScheduler", "alarm '" + id + "' refused: " + capa);
                return false;
            }
        }

        // An absent/blank repeat is stored as "none"; an unrecognized one
        // is kept as given.
        normRepeat = RepeatRules.normalizeRepeat(repeat);
        // A blank repeat is stored as "none"; a non-blank one that normalizes to "none" is stored
        // as given, and anything else is stored in normalized form.
        String repeatMode = (normRepeat.equals("none") && StringsKt.isBlank(repeat)) ? "none" : (normRepeat.equals("none") ? repeat : normRepeat);
        tz = java.util.TimeZone.getDefault();

        // A weekday rule whose trigger falls on an excluded day moves to
        // the next allowed day.
        if (RepeatRules.normalizeRepeat(normRepeat).equals("weekdays")) {
            Calendar probe = Calendar.getInstance(tz);
            probe.setTimeInMillis(triggerAt);
            if (!dayList.contains(RepeatRules.dayOfWeek(probe))) {
                Calendar atTrigger = Calendar.getInstance(tz);
                atTrigger.setTimeInMillis(triggerAt);
                RepeatRules.WallClock wall = new RepeatRules.WallClock(atTrigger.get(Calendar.HOUR_OF_DAY), atTrigger.get(Calendar.MINUTE), atTrigger.get(Calendar.SECOND), atTrigger.get(Calendar.DAY_OF_MONTH), atTrigger.get(Calendar.MONTH), RepeatRules.dayOfWeek(atTrigger));
                // The trigger is passed as both the anchor and "now", so the result is the next
                // allowed day on or after the requested time at the same wall time.
                triggerAt = RepeatRules.nextTrigger(triggerAt, normRepeat, dayList, wall, triggerAt, tz);
            }
        }

        synchronized (lock) {
            JSONArray loaded = load(ctx);
            stale = new JSONArray();
            // Any existing row with this id and any null slot are dropped, so scheduling an id
            // again replaces it and the new row goes to the end.
            for (int i = 0; i < loaded.length(); i++) {
                JSONObject it = loaded.optJSONObject(i);
                if (it != null && !Intrinsics.areEqual(it.optString("id"), id)) stale.put(it);
            }
            out = new JSONObject();
            out.put("id", id);
            out.put("title", title);
            out.put("body", body);
            out.put("trigger", triggerAt);
            out.put("repeat", repeatMode);
            // days is stored only for the weekdays rule, so fireDue falls back to all days for
            // other repeats.
            if (normRepeat.equals("weekdays")) out.put("days", new JSONArray(dayList));

            // Wall-clock repeats record their wall time and the time zone
            // it was computed in.
            if (RepeatRules.WALL_CLOCK_REPEATS.contains(RepeatRules.normalizeRepeat(normRepeat))) {
                Calendar cur = Calendar.getInstance(tz);
                cur.setTimeInMillis(triggerAt);
                out.put("wall", new JSONObject()
                    .put("h", cur.get(Calendar.HOUR_OF_DAY))
                    .put("m", cur.get(Calendar.MINUTE))
                    .put("s", cur.get(Calendar.SECOND))
                    .put("dom", cur.get(Calendar.DAY_OF_MONTH))
                    .put("mon", cur.get(Calendar.MONTH))
                    .put("dow", RepeatRules.dayOfWeek(cur)));
                // The zone id recorded here is what adjustForTimeZone later compares with the
                // device zone.
                out.put("tz", tz.getID());
            }
            // Options are stored as a string, matching fireDue's and rescheduleAll's
            // optString("options") reads.
            if (!StringsKt.isBlank(optionsJson)) out.put("options", optionsJson);
            // This top-level flag is what describeReminders reads to report "alarm_clock"
            // precision.
            if (isAlarmNow) out.put("alarm", true);
            stale.put(out);
            save(ctx, stale);
        }

        // Named sounds are staged when scheduling, not at fire time.
        if (!StringsKt.isBlank(optionsJson)) {
            String snd;
            try {
                snd = new JSONObject(optionsJson).optString("sound");
            } catch (Exception e) {
                snd = "";
            }

            // Blank and "silent" sounds are skipped, and only names SoundResources.isAsset accepts
            // are staged.
            if (!StringsKt.isBlank(snd) && !snd.equals("silent")) {
                if (SoundResources.isAsset(snd)) SoundResources.stage(ctx, snd);
            }
        }

        // Arming runs outside the lock, after the row is saved.
        boolean ok = armAlarm(ctx, id, title, body, triggerAt, repeatMode, optionsJson);
        // Only an alarm has its row removed on a failed arm; a plain reminder keeps its row and
        // still returns true, so rescheduleAll can arm it later.
        if (!ok && isAlarmNow) {
            removeItem(ctx, id);
            return false;
        }
        return true;
    }

    /** Drop a reminder's row from the store; its alarm is left alone. */
    public static void removeItem(Context ctx, String id) {
        // Removes every row with the id, duplicates included, and drops null slots.
        synchronized (lock) {
            JSONArray stale = load(ctx);
            JSONArray arr = new JSONArray();
            for (int i = 0; i < stale.length(); i++) {
                JSONObject it = stale.optJSONObject(i);
                if (it != null && !Intrinsics.areEqual(it.optString("id"), id)) arr.put(it);
            }
            save(ctx, arr);
        }
    }

    /**
     * Cancel a reminder: drop its row, disarm its alarm and its snooze
     * sibling, and stop its ring if it is sounding.
     */
    public static void dismissReminder(Context ctx, String id) {
        // Row first, then alarm, so a fire racing this call finds no row in fireDue and shows
        // nothing.
        removeItem(ctx, id);
        cancelAlarm(ctx, id);
        // The snooze sibling's id is this id plus "#snooze"; a snooze id gets no sibling of its
        // own.
        if (!StringsKt.endsWith(id, "#snooze", false)) {
            String snoozeId = id.concat("#snooze");
            JSONArray stale = load(ctx);
            JSONObject snoozeItem = null;
            for (int i = 0; i < stale.length(); i++) {
                JSONObject it = stale.optJSONObject(i);
                if (it != null && Intrinsics.areEqual(it.optString("id"), snoozeId)) {
                    snoozeItem = it;
                    break;
                }
            }
            // The sibling's alarm is cancelled only when its row is found in the store.
            if (snoozeItem != null) {
                removeItem(ctx, id.concat("#snooze"));
                cancelAlarm(ctx, id.concat("#snooze"));
            }
        }
        // Only this reminder's own ring is stopped, not whichever is sounding.
        if (Intrinsics.areEqual(AlarmRingService.ringingId, id)) AlarmRingService.Companion.stop(0, id, "dismiss");
    }

    /** Cancel the OS alarm only, keeping the store entry intact. */
    public static void cancelAlarm(Context ctx, String id) {
        Object service = ctx.getSystemService(Context.ALARM_SERVICE);
        AlarmManager am = service instanceof AlarmManager ? (AlarmManager) service : null;
        if (am == null) return;
        Intent it = new Intent(ctx, ReminderAlarmReceiver.class);
        // The action and request code must match armAlarm's. FLAG_NO_CREATE returns null when no
        // such PendingIntent exists, so cancelling an unarmed id does nothing.
        it.setAction("com.dorletec.template.REMINDER_FIRE." + id);
        PendingIntent p = PendingIntent.getBroadcast(ctx, id.hashCode(), it,
            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (p != null) {
            // am.cancel removes the scheduled alarm, and p.cancel voids the PendingIntent so later
            // NO_CREATE lookups return null.
            am.cancel(p);
            p.cancel();
        }
    }

    /**
     * Under the lock, disarms the alarm of every stored id, then empties the store.
     */
    public static void cancelAll(Context ctx) {
        synchronized (lock) {
            JSONArray arr = load(ctx);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                String s = o.optString("id");
                if (s == null) continue;
                cancelAlarm(ctx, s);
            }
            save(ctx, new JSONArray());
        }
        // cancelAll stops everything, a sounding ring included.
        if (AlarmRingService.ringingId != null) AlarmRingService.Companion.stop(0, "", "dismiss");
    }

    /**
     * Enumerate reminders, each annotated with its alarm precision and
     * whether this app's notifications are enabled.
     */
    public static String describeReminders(Context ctx) throws org.json.JSONException {
        JSONArray out = load(ctx);
        String precision = "exact";
        // Before Android S exact alarms need no grant, so precision stays "exact"; from S it
        // depends on canScheduleExactAlarms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Object service = ctx.getSystemService(Context.ALARM_SERVICE);
            AlarmManager am = service instanceof AlarmManager ? (AlarmManager) service : null;
            precision = (am == null) ? "unavailable"
                : (am.canScheduleExactAlarms() ? "exact" : "inexact");
        }
        // Best-effort: a failing check reads as enabled.
        boolean notificationsEnabled;
        try {
            notificationsEnabled = NotificationManagerCompat.from(ctx).areNotificationsEnabled();
        } catch (Exception e) {
            notificationsEnabled = true;
        }
        // Annotate the freshly loaded items; nothing is saved back.
        for (int i = 0; i < out.length(); i++) {
            JSONObject it = out.optJSONObject(i);
            if (it != null) {
                // Alarm rows report "alarm_clock" whatever the exact-alarm state, since armAlarm
                // uses setAlarmClock for them.
                it.put("precision", it.optBoolean("alarm") ? "alarm_clock" : precision);
                it.put("notificationsEnabled", notificationsEnabled);
            }
        }
        // Returns JSON text of the annotated copy; the stored rows never gain these two keys.
        return out.toString();
    }

    // ── re-arm ──────────────────────────────────────────────────

    /**
     * Re-establish every alarm in the store, realigning wall anchors to the
     * current time zone first. Rows without an id are dropped.
     */
    public static void rescheduleAll(Context ctx) throws org.json.JSONException {
        java.util.TimeZone tz;
        long now;
        JSONArray rebuilt;
        synchronized (lock) {
            JSONArray stale = load(ctx);
            now = System.currentTimeMillis();
            tz = java.util.TimeZone.getDefault();
            rebuilt = new JSONArray();
            // The whole rebuild runs under the lock, so no fire or schedule can interleave and be
            // overwritten by the save.
            for (int i = 0; i < stale.length(); i++) {
                JSONObject item = stale.optJSONObject(i);
                if (item == null) continue;
                String id = item.optString("id");
                // Rows with a blank id are neither armed nor kept.
                if (StringsKt.isBlank(id)) continue;
                // Backfill the wall anchor first, then realign it.
                setWallClock(item, tz);
                adjustForTimeZone(item, now, tz);
                String title = item.optString("title");
                String body = item.optString("body");
                long trigger = item.optLong("trigger");
                // Repeat defaults to "none" when absent, as armAlarm passes it through to the
                // receiver's extras.
                String repeat = item.optString("repeat", "none");
                String options = item.optString("options", "");

                // The arm result is ignored and the row is kept. A trigger already in the past is
                // armed as is, and AlarmManager delivers a past trigger right away, so fireDue
                // then advances it.
                armAlarm(ctx, id, title, body, trigger, repeat, options);
                rebuilt.put(item);
            }
            // Saves the rebuilt list, keeping the backfilled walls and realigned triggers and
            // zones.
            save(ctx, rebuilt);
        }
    }

    /**
     * Realign a stored wall-clock item whose anchor was last computed
     * against a different time zone, keeping its wall time in the new zone.
     */
    public static void adjustForTimeZone(JSONObject item, long now, java.util.TimeZone tz) throws org.json.JSONException {
        String repeat = item.optString("repeat");
        String normRepeat = RepeatRules.normalizeRepeat(repeat);
        // Only wall-clock repeats carry a wall time and zone to realign.
        if (!RepeatRules.WALL_CLOCK_REPEATS.contains(normRepeat)) return;
        String anchored = item.optString("tz");
        // A row with no recorded zone just adopts the current one; its trigger is unchanged.
        if (StringsKt.isBlank(anchored)) {
            item.put("tz", tz.getID());
            return;
        }
        if (anchored.equals(tz.getID())) return;
        RepeatRules.WallClock wall = RepeatRules.WallClock.WallClockParser.parse(item.optJSONObject("wall"));
        // Without a parsable wall the row is left as is, including its old zone id.
        if (wall == null) return;
        long trigger = item.optLong("trigger");
        // Same calendar day as the old trigger in its old zone, at the
        // anchor's wall time in the new zone.
        java.util.TimeZone zOld = java.util.TimeZone.getTimeZone(anchored);
        Calendar oldWall = Calendar.getInstance(zOld);
        oldWall.setTimeInMillis(trigger);
        Calendar probe = Calendar.getInstance(tz);
        probe.clear();
        // The date is read in the old zone and set in the new one, starting at noon before
        // applyWallClock applies the stored wall time. Example: a 07:00 trigger on 10 June in the
        // old zone becomes 10 June in the new zone at the wall time, a different instant whenever
        // the two offsets differ.
        probe.set(oldWall.get(Calendar.YEAR), oldWall.get(Calendar.MONTH), oldWall.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
        RepeatRules.applyWallClock(probe, wall);
        long nextTrigger = probe.getTimeInMillis();
        // Never move a still-future fire into the past — roll to the next occurrence.
        if (trigger > now && nextTrigger <= now) {
            List<Integer> days = RepeatRules.parseDays(item.optJSONArray("days"));
            nextTrigger = RepeatRules.nextTrigger(nextTrigger, repeat, days != null ? days : RepeatRules.ALL_DAYS, wall, now, tz);
        }
        item.put("trigger", nextTrigger);
        item.put("tz", tz.getID());
    }

    public static boolean armAlarm(Context ctx, String id, String title, String body, long triggerAt, String repeat, String optionsJson) {
        Object service = ctx.getSystemService(Context.ALARM_SERVICE);
        AlarmManager am = service instanceof AlarmManager ? (AlarmManager) service : null;
        // Returns false only when there is no AlarmManager or an alarm clock cannot be set; plain
        // reminders otherwise return true, even when arming failed.
        if (am == null) return false;
        // Unique action per id keeps each reminder's PendingIntent distinct.
        Intent alarmIntent = new Intent(ctx, com.dorletec.template.ReminderAlarmReceiver.class);
        alarmIntent.setAction("com.dorletec.template.REMINDER_FIRE.".concat(id));
        alarmIntent.putExtra("rid", id);
        alarmIntent.putExtra("rtitle", title);
        alarmIntent.putExtra("rbody", body);
        alarmIntent.putExtra("rrepeat", repeat);
        alarmIntent.putExtra("rtrigger", triggerAt);
        if (!StringsKt.isBlank(optionsJson)) {
            alarmIntent.putExtra("roptions", optionsJson);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so re-arming
        // carries the new trigger and text. Android S requires a mutability flag. PendingIntent
        // matching ignores extras, so the per-id action keeps ids with equal hash codes apart.
        PendingIntent p = PendingIntent.getBroadcast(ctx, id.hashCode(), alarmIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Alarm clocks are opt-in through the "alarm" option.
        boolean isAlarm = false;
        if (!StringsKt.isBlank(optionsJson)) {
            try { isAlarm = new JSONObject(optionsJson).optBoolean("alarm", false); } catch (Exception ignore) {}
        }
        if (isAlarm) {
            try {
                // The app's launch activity becomes the alarm clock's show intent, and its own
                // request code keeps it apart from the broadcast. With no launch intent, null is
                // passed.
                final android.content.Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
                PendingIntent showIntent = (launch != null)
                    ? PendingIntent.getActivity(ctx, "alarmshow:".concat(id).hashCode(), launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                    : null;
                am.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAt, showIntent), p);
            } catch (SecurityException denied) {
                android.util.Log.w("ReminderScheduler", "alarm clock '" + id
                    + "' not armed: exact alarms are off", denied);
                return false;
            } catch (Exception failed) {
                android.util.Log.e("ReminderScheduler", "setAlarmClock failed for '" + id + "'", failed);
                return false;
            }
        } else {
            // Exact only when exact alarms are allowed; otherwise
            // setAndAllowWhileIdle, which Doze may delay.
            try {
                // Below Android S no check is needed, so the exact call is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                    android.util.Log.w("ReminderScheduler", "exact alarms unavailable; '" + id + "' may be delayed by Doze");
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, p);
                } else {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, p);
                }
            } catch (SecurityException e) {
                android.util.Log.w("ReminderScheduler", "exact alarm denied for '" + id + "'; armed inexact", e);
                // An exact call denied at run time falls back to an inexact alarm, which still
                // reports success.
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, p);
            } catch (Exception e) {
                // Any other failure is logged only and still returns true.
                android.util.Log.e("ReminderScheduler", "setAlarm failed", e);
            }
        }
        return true;
    }

}
