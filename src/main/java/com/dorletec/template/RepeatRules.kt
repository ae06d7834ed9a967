package com.dorletec.template

import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.TimeZone

/**
 * Repeat rules of reminders. Days are numbered as in JavaScript's `Date.getDay()`: 0 is Sunday,
 * 6 is Saturday, both in a stored wall anchor's `dow` and in the page's `days` list.
 */
object RepeatRules {

    /** Calendar repeats: they keep their wall time in the device's zone. */
    @JvmField
    val WALL_CLOCK_REPEATS: Set<String> = setOf("daily", "weekly", "weekdays", "monthly", "yearly")

    /**
     * Every day of the week, Sunday (0) to Saturday (6).
     */
    @JvmField
    val ALL_DAYS: List<Int> = (0..6).toList()

    private const val HOUR_MS = 3_600_000L

    /** Wall time of a reminder: hour, minute, second, day of month, month (0-11), day of week. */
    class WallClock(val h: Int, val m: Int, val s: Int, val dom: Int, val mon: Int, val dow: Int) {
        object WallClockParser {
            @JvmStatic
            fun parse(json: JSONObject?): WallClock? = json?.let {
                // A missing field reads as 0, except dom, which defaults to 1. A null object gives
                // null.
                WallClock(it.optInt("h"), it.optInt("m"), it.optInt("s"), it.optInt("dom", 1), it.optInt("mon"), it.optInt("dow"))
            }
        }
    }

    /** The canonical lower-case name, or "none" for a blank or unknown repeat. */
    @JvmStatic
    fun normalizeRepeat(repeat: String?): String {
        // For example " Weekly " becomes "weekly".
        val name = repeat?.trim()?.lowercase() ?: return "none"
        return if (name in WALL_CLOCK_REPEATS || name == "hourly") name else "none"
    }

    /**
     * Calendar numbers Sunday as 1, so this maps Sunday to 0 and Saturday to 6.
     */
    @JvmStatic
    fun dayOfWeek(cal: Calendar): Int = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY

    /** The page's day numbers, or null when it gave no list. */
    @JvmStatic
    fun parseDays(days: JSONArray?): List<Int>? = days?.let { (0 until it.length()).map(it::optInt) }

    /** Sets the wall time on the day [cal] already points at. */
    @JvmStatic
    fun applyWallClock(cal: Calendar, wall: WallClock) {
        cal.set(Calendar.HOUR_OF_DAY, wall.h)
        cal.set(Calendar.MINUTE, wall.m)
        cal.set(Calendar.SECOND, wall.s)
        cal.set(Calendar.MILLISECOND, 0)
    }

    /**
     * The first occurrence after both [anchor] and [now]: hourly steps whole hours from the anchor;
     * the calendar repeats fall at the wall time in [tz] on the next day the rule allows (daily and
     * weekdays on [days], weekly on the anchor's weekday, monthly on its day of month and yearly on
     * its date, a day past a month's end meaning that month's last day). Null when nothing follows.
     */
    @JvmStatic
    fun nextTrigger(anchor: Long, repeat: String, days: List<Int>, wall: WallClock, now: Long, tz: TimeZone): Long? {
        val rule = normalizeRepeat(repeat)
        // Anchor 10:00 and now 12:30: floorDiv gives 2, plus 1 is 13:00. A now before the anchor
        // still yields anchor plus one hour.
        if (rule == "hourly") return anchor + HOUR_MS * maxOf(1L, Math.floorDiv(now - anchor, HOUR_MS) + 1)
        if (rule !in WALL_CLOCK_REPEATS) return null
        // Occurrences must fall strictly after both the anchor and now.
        val after = maxOf(anchor, now)
        // Days are stepped at noon, so a DST change never moves the date.
        val day = Calendar.getInstance(tz)
        day.timeInMillis = after
        day.set(Calendar.HOUR_OF_DAY, 12)
        // 367 days cover a whole year, leap day included, so yearly always finds its date.
        for (step in 0..366) {
            // Clamps to the month's end: dom 31 in April gives 30, and 29 in a non-leap February
            // gives 28.
            val dom = minOf(wall.dom, day.getActualMaximum(Calendar.DAY_OF_MONTH))
            val allowed = when (rule) {
                "weekly" -> dayOfWeek(day) == wall.dow
                "monthly" -> day.get(Calendar.DAY_OF_MONTH) == dom
                "yearly" -> day.get(Calendar.MONTH) == wall.mon && day.get(Calendar.DAY_OF_MONTH) == dom
                else -> dayOfWeek(day) in days
            }
            if (allowed) {
                val at = day.clone() as Calendar
                applyWallClock(at, wall)
                // If the wall time has already passed on an allowed day, the search moves on to
                // the next allowed day.
                if (at.timeInMillis > after) return at.timeInMillis
            }
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Reached when no day qualifies, e.g. an empty days list.
        return null
    }
}
