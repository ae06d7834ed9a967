package com.dorletec.template

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException

/**
 * Named reminder sounds bundled with the app (`assets/<name>` or the page's `assets/www/<name>`).
 * A notification channel and the ring player cannot read assets, so a named sound is copied to
 * `files/sounds/` and handed out through this app's FileProvider (`<package>.sounds`).
 */
object SoundResources {

    /** True for a bundled sound's name; a URI such as `content://…` or `android.resource://…` is not one. */
    @JvmStatic
    fun isAsset(name: String): Boolean = !name.contains(':')

    /**
     * Copies the asset once and returns its content URI, readable by the system UI that plays it;
     * null (logged) when the asset is missing, so the default sound plays instead.
     */
    @JvmStatic
    fun stage(context: Context, name: String): Uri? = try {
        // Only the last path segment names the copy, so same-named assets in different folders
        // share one file.
        val file = File(File(context.filesDir, "sounds"), name.substringAfterLast('/'))
        // An existing copy is reused as it is.
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            // The asset is looked up at the assets root first, then under www/.
            val input = try {
                context.assets.open(name)
            } catch (_: FileNotFoundException) {
                context.assets.open("www/$name")
            }
            input.use { src -> file.outputStream().use { src.copyTo(it) } }
        }
        FileProvider.getUriForFile(context, context.packageName + ".sounds", file).also {
            // System UI plays notification sounds, so it is granted read access to the URI.
            context.grantUriPermission("com.android.systemui", it, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    } catch (e: Exception) {
        Log.w("SoundResources", "sound '$name' not staged", e)
        // A missing asset or a failed copy both end here.
        null
    }
}
