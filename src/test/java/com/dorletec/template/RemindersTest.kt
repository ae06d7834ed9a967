/*
 * Exercises the reminder scheduler, its repeat rules and the alarm ring service under Robolectric,
 * and checks three things together: the stored JSON rows, the armed AlarmManager alarms and the
 * posted notifications. The helpers read that shared state afresh on each call. row() reloads the
 * stored reminder array, alarm() matches a scheduled alarm by its action suffix ".<id>", posted()
 * looks up a notification by tag, and lastEvent() reads the tail of the event log in shared
 * preferences. Results that arrive asynchronously are awaited with waitFor. Tests that change the
 * default time zone or the ring service's static ringing id rely on reset() to put them back after
 * each test.
 */
package com.dorletec.template

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowNotificationManager
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone

/** Robolectric's notification manager never grants full-screen intents; an alarm-clock app has them. */
@Implements(NotificationManager::class)
class FullScreenNotificationManager : ShadowNotificationManager() {
    /**
     * Answers true on every query, so the ring-refusal case in
     * alarmRingsOrPostsLateCardOrFallsBackFullScreen can expect a notification that carries a
     * full-screen intent.
     */
    @Implementation fun canUseFullScreenIntent() = true
}

/**
 * The Config line installs that shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FullScreenNotificationManager::class])
class RemindersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the real AlarmManager, whose scheduledAlarms list is what alarm() searches.
     */
    private val am = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Captured when the test instance is built, so reset() can restore it after useZone has
     * changed the process default.
     */
    private val zone = TimeZone.getDefault()
    /**
     * A getter, so each use reads the clock again; now - 60_000 always means one minute before
     * that line runs.
     */
    private val now get() = System.currentTimeMillis()

    /**
     * Exact alarms are allowed at the start of each test; tests that need them off set that
     * explicitly and, in describeReportsPrecisionAndNotificationState, turn them back on.
     */
    @Before fun exact() = ShadowAlarmManager.setCanScheduleExactAlarms(true)

    /**
     * ringingId is static on AlarmRingService, so clearing it here keeps a ring started in one
     * test from being seen by the next.
     */
    @After fun reset() {
        TimeZone.setDefault(zone)
        AlarmRingService.ringingId = null
    }

    /**
     * Converts a wall time in a named zone to epoch milliseconds, with seconds and nanos zero,
     * whatever the default zone is; at("Asia/Tokyo", 2035, 1, 31, 9) is 00:00 UTC that day.
     */
    private fun at(zone: String, y: Int, mo: Int, d: Int, h: Int, mi: Int = 0) =
        ZonedDateTime.of(y, mo, d, h, mi, 0, 0, ZoneId.of(zone)).toInstant().toEpochMilli()
    private fun useZone(id: String) = TimeZone.setDefault(TimeZone.getTimeZone(id))
    /**
     * Calls ReminderScheduler.load once per index and then searches by id, so it always reflects
     * the current store; it returns null when no row has that id.
     */
    private fun row(id: String) = (0 until ReminderScheduler.load(app).length()).map { ReminderScheduler.load(app).getJSONObject(it) }
        .firstOrNull { it.getString("id") == id }
    /**
     * Matches on the PendingIntent's saved action ending in "." + id, so "a" does not match an
     * alarm for "a#snooze"; the !! assumes every scheduled alarm's intent has an action.
     */
    private fun alarm(id: String) = am.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.action!!.endsWith(".$id") }
    /**
     * Title and body are derived from the id ("T d", "B d"); the result is scheduleReminder's own
     * true/false acceptance.
     */
    private fun schedule(id: String, trigger: Long, repeat: String?, options: String = "{}", days: List<Int>? = null) =
        ReminderScheduler.scheduleReminder(app, id, "T $id", "B $id", trigger, repeat, options, days)
    /**
     * Looks up by the reminder id as tag under the fixed id 4310, so null means nothing was posted
     * for that reminder.
     */
    private fun posted(tag: String): Notification? = nm.getNotification(tag, 4310)
    /**
     * Parses the "log" array in the "appmint_reminder_events" preferences, defaulting to "[]", and
     * returns its last entry; on an empty log getJSONObject(-1) throws instead of returning null.
     */
    private fun lastEvent() = JSONArray(app.getSharedPreferences("appmint_reminder_events", 0).getString("log", "[]")!!)
        .let { it.getJSONObject(it.length() - 1) }
    private fun waitFor(what: () -> Boolean) {
        // Deadline ten seconds ahead, in nanoseconds.
        val end = System.nanoTime() + 10_000_000_000L
        // Each pass fails once the deadline is passed, sleeps 20 ms and drains the main looper, so
        // main-thread work posted by the code under test gets to run.
        while (!what()) { assertTrue("timed out", System.nanoTime() < end); Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test fun scheduleStoresAndArmsEachRepeatAtItsWallTime() {
        useZone("America/New_York")
        // 8:30 New York time on Saturday 10 March 2035, the day before clocks go forward.
        val sat = at("America/New_York", 2035, 3, 10, 8, 30)
        // The repeat " Daily " is stored as "daily" (checked below), so case and surrounding space
        // are not kept; the sound option names a file staged from the bundled www folder.
        assertTrue(schedule("d", sat, "Daily ", """{"sound":"index.html"}"""))
        assertTrue(schedule("k", sat, "weekdays", days = listOf(1, 2, 3, 4, 5)))
        // An empty repeat is stored as "none", and such a row gets no wall-clock entry.
        assertTrue(schedule("o", sat, ""))
        assertTrue(schedule("x", sat, "fortnightly"))
        val d = row("d")!!
        assertEquals("daily", d.getString("repeat"))
        // The row records the default zone at schedule time;
        // zoneChangeBroadcastRealignsWallClockRows relies on this field changing.
        assertEquals("America/New_York", d.getString("tz"))
        assertEquals(8, d.getJSONObject("wall").getInt("h")); assertEquals(30, d.getJSONObject("wall").getInt("m"))
        assertEquals(sat, alarm("d")!!.triggerAtTime)
        // The ordinary daily reminder is armed with an exact window while exact alarms are
        // allowed.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm("d")!!.windowLengthMs)
        // Weekdays from a Saturday: Monday at the same wall time, across the DST change (47 h).
        assertEquals(at("America/New_York", 2035, 3, 12, 8, 30), row("k")!!.getLong("trigger"))
        assertEquals(row("k")!!.getLong("trigger"), alarm("k")!!.triggerAtTime)
        assertEquals("[1,2,3,4,5]", row("k")!!.getJSONArray("days").toString())
        assertEquals("none", row("o")!!.getString("repeat")); assertFalse(row("o")!!.has("wall"))
        assertEquals("fortnightly", row("x")!!.getString("repeat"))
        assertTrue(File(app.filesDir, "sounds/index.html").length() > 0) // named sound staged from www/
        // Refusals: a blank id; an alarm clock that cannot ring (exact alarms off). Nothing is stored.
        assertFalse(schedule(" ", sat, "daily"))
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        assertFalse(schedule("a", sat, "none", """{"alarm":true}"""))
        assertNull(row("a")); assertNull(alarm("a"))
    }

    @Test fun firePostsWithLaunchExtraAndAdvancesOrDropsTheRow() {
        useZone("Asia/Tokyo")
        // Rounds now down to a whole second and then goes a minute back, so the fire counts as due
        // rather than early; 1_700_000_123_456 becomes 1_700_000_063_000.
        val due = now / 1000 * 1000 - 60_000
        schedule("d", due, "daily")
        // Firing runs through the app's alarm receiver, which finishes asynchronously, hence the
        // waitFor calls that follow.
        am.fireAlarm(alarm("d")!!)
        waitFor { posted("d") != null }
        val n = posted("d")!!
        assertEquals("urgent", n.channelId)
        // Tapping the notification opens the app with the reminder id as an extra;
        // WebViewActivityTest checks that this extra reaches the page.
        assertEquals("d", shadowOf(n.contentIntent).savedIntent.getStringExtra("appmint_reminder_id"))
        waitFor { row("d")!!.getLong("trigger") != due }
        // Tokyo has no daylight saving, so the next daily trigger is exactly 86_400_000 ms later.
        assertEquals(due + 86_400_000, row("d")!!.getLong("trigger"))
        assertEquals(due + 86_400_000, alarm("d")!!.triggerAtTime)
        // One-time: posted, row and alarm dropped. Early fire: nothing posted, re-armed, row kept.
        schedule("o", due, "none")
        // One hour ahead, so firing it now is treated as early.
        schedule("e", now + 3_600_000, "none")
        // Calls the fire path directly with empty title, body and options, so the values stored in
        // the row are what gets posted.
        ReminderScheduler.onReminderFired(app, "o", "", "", "none", "")
        ReminderScheduler.onReminderFired(app, "e", "", "", "none", "")
        assertNotNull(posted("o")); assertNull(row("o")); assertNull(alarm("o"))
        assertNull(posted("e")); assertNotNull(row("e")); assertNotNull(alarm("e"))
    }

    @Test fun alarmRingsOrPostsLateCardOrFallsBackFullScreen() {
        val alarm = """{"alarm":true}"""
        schedule("a", now - 60_000, "none", alarm)
        // alarmClockInfo is present only when the alarm was armed as an alarm clock rather than a
        // plain exact alarm.
        assertNotNull(alarm("a")!!.alarmClockInfo)
        ReminderScheduler.onReminderFired(app, "a", "", "", "none", "")
        // A punctual alarm reminder starts the ring service instead of posting a notification.
        val ring = shadowOf(app).nextStartedService
        assertEquals(AlarmRingService.ACTION_RING, ring.action)
        assertEquals("a", ring.getStringExtra("alarm_id"))
        assertNull(posted("a"))

        // Twenty minutes late (1_200_000 ms): a missed card with no full-screen intent is posted
        // on the urgent channel, and a "missed" event is logged.
        schedule("late", now - 1_200_000, "none", alarm)
        ReminderScheduler.onReminderFired(app, "late", "", "", "none", "")
        assertNull(posted("late")!!.fullScreenIntent)
        assertEquals("urgent", posted("late")!!.channelId)
        assertEquals("missed", lastEvent().getString("type")); assertEquals("late", lastEvent().getString("id"))

        schedule("err", now - 60_000, "none", alarm)
        // A context whose startForegroundService throws stands in for a system refusal to start
        // the ring service.
        val refusing = object : ContextWrapper(app) {
            override fun startForegroundService(service: Intent) = throw IllegalStateException("not allowed")
        }
        ReminderScheduler.onReminderFired(refusing, "err", "", "", "none", "")
        // When the service is refused, a notification with a full-screen intent is posted instead,
        // and the refusal is logged as an error event.
        assertNotNull(posted("err")!!.fullScreenIntent)
        assertEquals("error", lastEvent().getString("type"))
        assertEquals("ring_service_refused", lastEvent().getString("error"))
    }

    @Test fun snoozeDismissAndCancelAllDisarmAndStopTheRing() {
        val ringIntent = Intent(app, AlarmRingService::class.java).setAction(AlarmRingService.ACTION_RING)
            .putExtra("alarm_id", "a").putExtra("alarm_options", """{"alarm":true}""")
        // Builds the ring service directly and delivers the ring command with start id 1.
        val ring = Robolectric.buildService(AlarmRingService::class.java, ringIntent).create().startCommand(0, 1)
        assertEquals("a", AlarmRingService.ringingId)
        assertNotNull(shadowOf(ring.get()).lastForegroundNotification)
        // The snooze command carries no alarm id; the service acts on the alarm that is ringing.
        ring.withIntent(Intent(AlarmRingService.ACTION_SNOOZE)).startCommand(0, 2)
        assertNull(AlarmRingService.ringingId)
        assertEquals("snooze", lastEvent().getString("type"))
        // Snoozing stores a separate row, "a#snooze", whose options name the original alarm under
        // snoozeOf, and arms it as an alarm clock.
        assertEquals("a", JSONObject(row("a#snooze")!!.getString("options")).getString("snoozeOf"))
        assertNotNull(alarm("a#snooze")!!.alarmClockInfo)

        schedule("a", now + 3_600_000, "daily")
        // Rings again so that the dismiss below has a ringing service to stop.
        ring.withIntent(ringIntent).startCommand(0, 3)
        assertFalse(shadowOf(ring.get()).isForegroundStopped)
        ReminderScheduler.dismissReminder(app, "a")
        // The ring service is stopped through main-looper work, so the looper is drained before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing "a" also removes the pending snooze row and its alarm.
        assertNull(row("a")); assertNull(alarm("a")); assertNull(row("a#snooze")); assertNull(alarm("a#snooze"))
        assertNull(AlarmRingService.ringingId)
        assertEquals("dismiss", lastEvent().getString("type")); assertEquals("app", lastEvent().getString("source"))
        assertTrue(shadowOf(ring.get()).isForegroundStopped)

        schedule("b", now + 3_600_000, "none"); schedule("c", now + 7_200_000, "weekly")
        // Starts another ring so cancelAll is shown to stop it as well as clearing every row and
        // alarm.
        ring.withIntent(ringIntent).startCommand(0, 4)
        ReminderScheduler.cancelAll(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, ReminderScheduler.load(app).length())
        assertTrue(am.scheduledAlarms.isEmpty())
        assertNull(AlarmRingService.ringingId)
    }

    @Test fun describeReportsPrecisionAndNotificationState() {
        schedule("a", now + 3_600_000, "none", """{"alarm":true}""")
        // Exact alarms are turned off only after "a" is stored, so "a" stays an alarm clock while
        // "n" is armed inexact.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        schedule("n", now + 3_600_000, "none")
        assertNotEquals(ShadowAlarmManager.WINDOW_EXACT, alarm("n")!!.windowLengthMs) // armed inexact
        nm.setNotificationsEnabled(false)
        val rows = JSONArray(ReminderScheduler.describeReminders(app))
        // Indexes the description rows by id.
        val by = (0 until rows.length()).associate { rows.getJSONObject(it).let { r -> r.getString("id") to r } }
        assertEquals("alarm_clock", by["a"]!!.getString("precision"))
        assertEquals("inexact", by["n"]!!.getString("precision"))
        assertFalse(by["n"]!!.getBoolean("notificationsEnabled"))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Once exact alarms are allowed again, some row reports "exact", so precision follows the
        // current setting at the time of the call.
        assertTrue(ReminderScheduler.describeReminders(app).contains("\"precision\":\"exact\""))
    }

    @Test fun zoneChangeBroadcastRealignsWallClockRows() {
        useZone("Asia/Tokyo")
        val oneTime = at("Asia/Tokyo", 2035, 3, 10, 7)
        // Both rows fall at 07:00 Tokyo on 10 March, which is 22:00 UTC on 9 March.
        schedule("d", at("Asia/Tokyo", 2035, 3, 10, 7), "daily")
        schedule("o", oneTime, "none")
        useZone("America/New_York")
        // The broadcast is addressed to the app's own package, so its time-zone receiver runs and
        // rewrites the rows asynchronously.
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED).setPackage(app.packageName))
        waitFor { row("d")!!.getString("tz") == "America/New_York" }
        // The repeating row keeps its wall time in the new zone: 07:00 EST on 10 March is 12:00
        // UTC, 14 hours after the old trigger.
        assertEquals(at("America/New_York", 2035, 3, 10, 7), row("d")!!.getLong("trigger"))
        assertEquals(at("America/New_York", 2035, 3, 10, 7), alarm("d")!!.triggerAtTime)
        // The one-time row has no wall time, so its absolute trigger is left unchanged.
        assertEquals(oneTime, row("o")!!.getLong("trigger"))
    }

    @Test fun repeatRules() {
        val ny = TimeZone.getTimeZone("America/New_York")
        val tokyo = TimeZone.getTimeZone("Asia/Tokyo")
        // Builds the WallClock from Calendar fields 11, 12, 13, 5 and 2 (HOUR_OF_DAY, MINUTE,
        // SECOND, DAY_OF_MONTH, MONTH) of the anchor in tz; with now defaulting to the anchor, the
        // anchor itself is never returned.
        fun next(anchor: Long, repeat: String, tz: TimeZone, days: List<Int> = RepeatRules.ALL_DAYS, now: Long = anchor): Long? {
            val c = java.util.Calendar.getInstance(tz).apply { timeInMillis = anchor }
            val wall = RepeatRules.WallClock(c.get(11), c.get(12), c.get(13), c.get(5), c.get(2), RepeatRules.dayOfWeek(c))
            return RepeatRules.nextTrigger(anchor, repeat, days, wall, now, tz)
        }
        val nyAt = { mo: Int, d: Int -> at("America/New_York", 2035, mo, d, 8, 30) }
        assertEquals(nyAt(3, 11), next(nyAt(3, 10), "daily", ny)) // spring forward: 23 h later
        assertEquals(nyAt(11, 4), next(nyAt(11, 3), "daily", ny)) // fall back: 25 h later
        assertEquals(nyAt(3, 17), next(nyAt(3, 10), "weekly", ny))
        // 9 March 2035 is a Friday; Friday itself is excluded because now equals the anchor, the
        // weekend is skipped, and the result is Monday the 12th.
        assertEquals(nyAt(3, 12), next(nyAt(3, 9), "weekdays", ny, listOf(1, 2, 3, 4, 5)))
        // An empty day list gives no next trigger rather than looping forever.
        assertNull(next(nyAt(3, 9), "weekdays", ny, emptyList()))
        assertNull(next(nyAt(3, 9), "none", ny))
        val jan31 = at("Asia/Tokyo", 2035, 1, 31, 9)
        assertEquals(at("Asia/Tokyo", 2035, 2, 28, 9), next(jan31, "monthly", tokyo)) // month end
        // From the clamped 28 February the next monthly trigger is 31 March, so the wall clock
        // keeps the original day 31 rather than the clamped one.
        assertEquals(at("Asia/Tokyo", 2035, 3, 31, 9), next(jan31, "monthly", tokyo, now = at("Asia/Tokyo", 2035, 2, 28, 9)))
        // 2028 is a leap year; a 29 February anchor lands on 28 February in 2029.
        assertEquals(at("Asia/Tokyo", 2029, 2, 28, 9), next(at("Asia/Tokyo", 2028, 2, 29, 9), "yearly", tokyo))
        // With now 2.5 hours (9_000_000 ms) past the anchor, hourly steps skip to the first whole
        // hour after now, 3 hours in.
        assertEquals(jan31 + 3 * 3_600_000, next(jan31, "hourly", tokyo, now = jan31 + 9_000_000))
        // Early fire through the store: re-armed, row kept, nothing returned.
        schedule("e", nyAt(3, 10), "daily")
        // The alarm is cancelled first, so the alarm checked below can only have come from fireDue
        // re-arming it.
        ReminderScheduler.cancelAlarm(app, "e"); assertNull(alarm("e"))
        // now is one minute before the trigger, so fireDue treats the fire as early and returns
        // null.
        assertNull(ReminderScheduler.fireDue(app, "e", nyAt(3, 10) - 60_000, ny))
        assertEquals(nyAt(3, 10), alarm("e")!!.triggerAtTime)
        assertEquals(nyAt(3, 10), row("e")!!.getLong("trigger"))
    }
}
