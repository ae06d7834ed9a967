package com.dorletec.template

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.core.PushAction

/** Carries out a tap on an in-app push: records the open, then opens the link. */
object PushActionHandler {
    fun perform(activity: Activity, spec: PushSpec, index: Int, action: PushAction?) {
        // A button without a link opens the push's own link.
        val link = action?.link?.ifEmpty { spec.link } ?: spec.link
        // The open is recorded first, even for an empty link or a link that fails to open.
        PushPresenter.trackOpen(activity, spec.id, index, link)
        if (link.isNotEmpty()) openLink(activity, link)
    }

    /** Opens a link of the app's own site in WebViewActivity (as intent data), any other link in its own app. */
    fun openLink(activity: Activity, link: String) {
        val uri = Uri.parse(link)
        // If the configured site has no host, every link opens outside the app.
        val ownHost = Uri.parse(AppConfig.load(activity).websiteUrl).host
        // The host must match exactly, ignoring case. A subdomain counts as another site.
        val intent = if (ownHost != null && uri.host.equals(ownHost, ignoreCase = true)) {
            // SINGLE_TOP hands the link to WebViewActivity when it is already on top instead of
            // stacking a new one.
            Intent(Intent.ACTION_VIEW, uri, activity, WebViewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        } else Intent(Intent.ACTION_VIEW, uri)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            // This is reached when no app handles the link.
            Log.w("AppMintPush", "push link not opened: ${e.message}")
        }
    }
}
