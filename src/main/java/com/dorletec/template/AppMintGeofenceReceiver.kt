package com.dorletec.template

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Routes geofence transitions, handled on a background thread.
 */
class AppMintGeofenceReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // goAsync keeps the broadcast alive for the background thread; finish runs in finally even
        // if delivery throws.
        val pending = goAsync()
        Thread {
            try {
                Delivery.deliverReceivedGeofence(context, intent)
            } finally {
                pending.finish()
            }
        }.start()
    }
}
