/*
 * Runs one small action on a WebViewActivity, chosen by kind each time run() is called. Only kinds
 * 0 to 4 have their own branch, and every other value, negative ones included, falls through to
 * the activity's deferred work. The task holds nothing but its two fields, so each run reads the
 * activity's current ad, banner and config state at that moment.
 */
package app.core

import android.content.Context
import android.media.AudioManager
import android.util.Log
import android.widget.Toast
import com.dorletec.template.WebViewActivity

/**
 * Small actions run for [WebViewActivity]. [kind] selects which one: a pending-payment notice,
 * showing the app-open interstitial, resetting the audio mode, restoring banners and ads,
 * applying the configuration, or the activity's deferred work.
 */
class WebViewActivityTask(
    val kind: Int,
    val receiver: WebViewActivity
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                Toast.makeText(
                    receiver,
                    "Payment pending — this unlocks automatically once Google confirms.",
                    Toast.LENGTH_LONG
                ).show()
            }
            1 -> {
                // A loaded ad is shown at once; otherwise only flags and a timestamp are set here,
                // and showing is left to the ad-loading side.
                if (receiver.interstitialAd != null) {
                    receiver.showInterstitialAd()
                } else {
                    // Remember the request so the ad is shown as soon as it has loaded.
                    receiver.pendingInterstitialShow = true
                    // Wall-clock milliseconds at the time of the request.
                    receiver.interstitialRequestedAt = System.currentTimeMillis()
                    Log.w(
                        "WebViewActivity",
                        "App-open interstitial requested but ad not yet loaded; will show on load"
                    )
                }
            }
            2 -> {
                // Both the service lookup and the mode change sit inside the try, so any failure
                // is only logged and never leaves run().
                try {
                    val am = receiver.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // The mode is written only when it differs from normal, so an already normal
                    // mode is left untouched.
                    if (am.mode != AudioManager.MODE_NORMAL) am.mode = AudioManager.MODE_NORMAL
                } catch (e: Exception) {
                    LogUtils.log("Failed to reset audio mode: ", e.message, "WebViewActivity")
                }
            }
            3 -> {
                // Ad-free users skip this whole block: banners, widgets and smart banner all stay
                // as they are.
                if (!receiver.isAdFree()) {
                    receiver.topBannerContainer?.apply {
                        // Clearing first leaves each container holding just one fresh banner
                        // instead of stacking them; a null container is skipped.
                        removeAllViews()
                        addView(receiver.createBannerView())
                    }
                    receiver.bottomBannerContainer?.apply {
                        removeAllViews()
                        addView(receiver.createBannerView())
                    }
                    // Widgets and smart banner are gated by separate config flags, so either can
                    // run without the other.
                    if (receiver.config.widgetsEnabled) {
                        receiver.setUpWidgets()
                    }
                    if (receiver.config.smartBannerEnabled) {
                        receiver.setUpSmartBanner()
                    }
                }
            }
            4 -> {
                // Configuration is applied before the follow-up UI task is posted, so that task
                // runs after configure has returned.
                ActivityConfigurator.configure(receiver, receiver.config, null, null)
                receiver.runOnUiThread(ActivityUiTask(1, receiver))
            }
            else -> WebViewActivity.runDeferredWork(receiver)
        }
    }
}
