package com.dorletec.template

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Receives a reminder's alarm (`REMINDER_FIRE.<id>`, armed by [ReminderScheduler.armAlarm]) and,
 * after a boot, an app update or a clock or time zone change, re-arms every stored reminder.
 */
class ReminderAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without an action is ignored.
        val action = intent.action ?: return
        // The id suffix makes each reminder's alarm intent distinct.
        val fire = action.startsWith(FIRE_PREFIX)
        if (!fire && action !in RESCHEDULE_ACTIONS) return
        // goAsync keeps the broadcast alive while the store is edited off the main thread.
        val pending = goAsync()
        // The work runs off the main thread, where onReceive must return quickly.
        Thread {
            try {
                if (fire) {
                    // The extra is preferred. The action's suffix serves when the extra is absent.
                    val id = intent.getStringExtra("rid") ?: action.removePrefix(FIRE_PREFIX)
                    // A trigger of 0 means the intent carried none.
                    Log.d("ReminderScheduler", "'$id' fired, due at ${intent.getLongExtra("rtrigger", 0L)}")
                    ReminderScheduler.onReminderFired(
                        context, id,
                        intent.getStringExtra("rtitle") ?: "",
                        intent.getStringExtra("rbody") ?: "",
                        intent.getStringExtra("rrepeat") ?: "none",
                        intent.getStringExtra("roptions") ?: ""
                    )
                } else {
                    ReminderScheduler.rescheduleAll(context)
                }
            } catch (e: Exception) {
                Log.e("ReminderScheduler", "$action failed", e)
            } finally {
                // This always runs, so the broadcast ends even when the work throws.
                pending.finish()
            }
        }.start()
    }

    companion object {
        const val FIRE_PREFIX = "com.dorletec.template.REMINDER_FIRE."

        val RESCHEDULE_ACTIONS = setOf(
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED
        )
    }
}
