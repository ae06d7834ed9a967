package com.dorletec.template;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app under Robolectric (README, "Start the app"): plays only the device's part (a system WebView
 * package), builds WebViewActivity from the launcher intent as Android would and prints what it loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** The system WebView a device provides; Capacitor checks its version. */
    public static void installSystemWebView() {
        // The package a device would report as its WebView, with a version name for the check to
        // read.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "130.0.6723.58";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    @Test
    public void start() {
        installSystemWebView();
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so the activity starts as it would from the home screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, launch).setup().get();
        // Posted loads run before the results are printed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView webView = shadowOf(activity.webView);
        System.out.println("mode:       " + activity.config.getAppMode());
        System.out.println("loaded:     " + webView.getLastLoadedUrl());
        System.out.println("bridges:    AppMint=" + (webView.getJavascriptInterface("AppMint") != null)
                + " DorleTec=" + (webView.getJavascriptInterface("DorleTec") != null));
        // Plug-ins are printed and not asserted, so a missing one is reported without failing the
        // run.
        for (String plugin : new String[] {"BarcodeScanner", "PushNotifications", "AppwrightGallery"}) {
            System.out.println("plug-in:    " + plugin + " " + (activity.getBridge().getPlugin(plugin) != null ? "loaded" : "missing"));
        }
    }
}
