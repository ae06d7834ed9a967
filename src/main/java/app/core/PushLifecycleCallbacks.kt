package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.dorletec.template.PushNotificationHelper
import com.dorletec.template.PushPresenter
import com.dorletec.template.PushSpec
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Follows the resumed app activity for PushPresenter and, on resume, presents the single in-app
 * push the messaging service kept pending ("appmint_push_presenter": "pending", "pending_at").
 */
class PushLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        if (PushPresenter.activityClass?.isInstance(activity) == false) return
        PushPresenter.activityRef = WeakReference(activity)
        val prefs = activity.applicationContext.getSharedPreferences("appmint_push_presenter", Context.MODE_PRIVATE)
        val pending = prefs.getString("pending", null) ?: return
        prefs.edit().remove("pending").remove("pending_at").apply()
        if (prefs.getString("mode", "auto") == "none") return
        // The images are fetched off the main thread, then the push is presented on it.
        Thread({
            try {
                val json = JSONObject(pending)
                val spec = PushSpec.AmpParser.parse(json.keys().asSequence().associateWith { json.optString(it) })
                if (spec != null) {
                    val images = PushNotificationHelper.loadImages(spec)
                    PushPresenter.mainHandler.post { PushPresenter.presentInApp(activity, spec, images) }
                }
            } catch (e: Exception) {
                Log.w("AppMintPush", "pending push replay failed: ${e.message}")
            }
        }, "push-replay").start()
    }

    override fun onActivityPaused(activity: Activity) {
        if (PushPresenter.activityRef?.get() === activity) PushPresenter.activityRef = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
