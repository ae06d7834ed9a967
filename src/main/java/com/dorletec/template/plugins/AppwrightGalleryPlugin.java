/*
 * Answers the page's two gallery plugin calls. Each call is posted to the UI thread: one starts
 * the device's gallery app and resolves at once, and the other opens a multi-select image picker
 * whose result arrives later in imagesPicked. That picker call resolves with the picked content
 * URIs or rejects with "cancelled".
 */
package com.dorletec.template.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import app.core.ActionRunnable;
import app.core.DispatchRunnable;

/** The page's gallery: open the gallery app, or pick images and get their content URIs. */
@CapacitorPlugin(name = "AppwrightGallery")
public class AppwrightGalleryPlugin extends Plugin {

    @PluginMethod
    public void openGallery(PluginCall call) {
        getActivity().runOnUiThread(new ActionRunnable(0, this, call));
    }

    @PluginMethod
    public void pickImages(PluginCall call) {
        getActivity().runOnUiThread(new DispatchRunnable(0, this, call));
    }

    /** Opens the device's gallery app; rejects when there is none. */
    public static void openGallery(AppwrightGalleryPlugin plugin, PluginCall call) {
        try {
            // The intent's selector carries CATEGORY_APP_GALLERY, and the call resolves once the
            // start succeeds, not when the gallery closes.
            plugin.getActivity().startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY));
            call.resolve();
        } catch (ActivityNotFoundException e) {
            call.reject("No gallery app", e);
        }
    }

    /** Lets the user pick one or more images; resolves {images: [uri, ...]}, rejects "cancelled". */
    public static void pickImages(AppwrightGalleryPlugin plugin, PluginCall call) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // "imagesPicked" must match the @ActivityCallback method's name below, or the result is
        // never routed back to this call.
        plugin.startActivityForResult(call, intent, "imagesPicked");
    }

    @ActivityCallback
    private void imagesPicked(PluginCall call, ActivityResult result) {
        Intent data = result.getData();
        // A back press gives RESULT_CANCELED, and a null intent leaves nothing to read, so both
        // reject.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            call.reject("cancelled");
            return;
        }
        JSArray images = new JSArray();
        ClipData clip = data.getClipData();
        // Multiple picks arrive as ClipData, while a single pick may only set getData. For
        // example, two clip items give images [uri1, uri2], and if neither is set the call
        // resolves with an empty array.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) images.put(clip.getItemAt(i).getUri().toString());
        } else if (data.getData() != null) {
            images.put(data.getData().toString());
        }
        call.resolve(new JSObject().put("images", images));
    }
}
