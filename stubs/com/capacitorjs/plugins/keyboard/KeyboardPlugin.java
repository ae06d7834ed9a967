// Stand-in for the Capacitor Keyboard plug-in (its synthetic member; the plug-in is not on the classpath); see README.
package com.capacitorjs.plugins.keyboard;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

public class KeyboardPlugin extends Plugin {
    /** Answers the call with whether the soft keyboard is showing over the page. */
    public static void reportKeyboardState(KeyboardPlugin plugin, PluginCall call) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(plugin.getBridge().getWebView());
        JSObject result = new JSObject();
        result.put("isVisible", insets != null && insets.isVisible(WindowInsetsCompat.Type.ime()));
        call.resolve(result);
    }
}
