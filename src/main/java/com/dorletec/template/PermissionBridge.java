package com.dorletec.template;

import android.Manifest;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;

import org.json.JSONObject;

import app.core.Action;
import app.core.ViewerAction;

/**
 * Runs work that needs the storage permission, asking for it first; a refusal reaches the page as
 * an "appmint:permission" event {key, granted: false, error: {code, message}}.
 */
public final class PermissionBridge {
    /**
     * Builds the error objects that reject expects.
     */
    public static final Companion Companion = new Companion();

    public final WebViewActivity activity;

    public PermissionBridge(WebViewActivity activity) {
        this.activity = activity;
    }

    /** Runs onGranted once storage may be written (always from Android 10, which needs no permission); on the UI thread. */
    @SuppressWarnings("unchecked")
    public void requestStorage(String key, Action onGranted) {
        ViewerAction answer = new ViewerAction(onGranted, this, key);
        // From Android 10 no permission is needed, so the answer is granted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            answer.invoke(true);
            return;
        }
        // The array lets the callback reach its own launcher.
        ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
        // The launcher is registered without a lifecycle, so it must unregister itself after the
        // answer. The key keeps requests apart.
        launcher[0] = activity.getActivityResultRegistry().register("appmint-storage:" + key,
                new ActivityResultContracts.RequestPermission(), granted -> {
                    launcher[0].unregister();
                    answer.invoke(granted);
                });
        launcher[0].launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Tells the page that the request under key was granted. */
    public void resolve(String key) {
        // Map.of throws on a null key, so key must be set.
        activity.dispatchJsEvent("appmint:permission", "onAppMintPermission",
                new JSONObject(Map.of("key", key, "granted", true)).toString());
    }

    /** Tells the page that the request under key failed with error. */
    public void reject(String key, JSONObject error) {
        // Map.of throws on a null value, so key and error must both be set.
        activity.dispatchJsEvent("appmint:permission", "onAppMintPermission",
                new JSONObject(Map.of("key", key, "granted", false, "error", error)).toString());
    }

    public static final class Companion {
        /**
         * Map.of throws when code or message is null.
         */
        public JSONObject failure(String code, String message) {
            return new JSONObject(Map.of("code", code, "message", message));
        }
    }
}
