// Stand-in for the Capacitor File Viewer plug-in (its R8-named members; the plug-in is not on the classpath); see README.
package com.capacitorjs.plugins.fileviewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

import java.io.File;

import kotlin.Unit;

public class FileViewerPlugin extends Plugin {
    /** The lazy factory of the plug-in's viewer. */
    public static Object c() {
        return new FileViewerPlugin();
    }

    /** Opens the file (a path or a URI) in a viewer app, then resolves the call, or rejects it when none opens. */
    public static Object f(FileViewerPlugin plugin, String filePath, PluginCall call, Activity activity) {
        Uri uri = filePath.contains("://") ? Uri.parse(filePath) : Uri.fromFile(new File(filePath));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            call.resolve();
        } catch (Exception e) {
            call.reject("Could not open the file", e);
        }
        return Unit.INSTANCE;
    }
}
