// Stand-in for ML Kit's Google code scanner (not served here); see README.
package com.google.mlkit.vision.codescanner;

import android.content.Context;

import com.google.mlkit.vision.common.InputImage;

public final class GmsBarcodeScanning {
    /**
     * What the camera sees: the host side (a launcher or a test) puts an image here, and the next
     * scan takes it. With no image the scan ends as if the user had closed the scanner.
     */
    public static volatile InputImage frame;

    private GmsBarcodeScanning() {
    }

    public static GmsBarcodeScanner getClient(Context context) {
        return new GmsBarcodeScanner(0);
    }

    public static GmsBarcodeScanner getClient(Context context, GmsBarcodeScannerOptions options) {
        return new GmsBarcodeScanner(options.formats);
    }
}
