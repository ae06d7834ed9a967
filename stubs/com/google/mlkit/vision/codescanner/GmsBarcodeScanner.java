// Stand-in for ML Kit's Google code scanner (not served here); see README.
package com.google.mlkit.vision.codescanner;

import com.google.android.gms.common.moduleinstall.OptionalModuleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/** The full-screen scanner: it looks at the frame in GmsBarcodeScanning.frame and answers the first barcode in it. */
public final class GmsBarcodeScanner implements OptionalModuleApi {
    private final int formats;

    GmsBarcodeScanner(int formats) {
        this.formats = formats;
    }

    /** The first barcode in the frame; no frame, or none in it, cancels as the user closing the scanner would. */
    public Task<Barcode> startScan() {
        InputImage image;
        synchronized (GmsBarcodeScanning.class) {
            image = GmsBarcodeScanning.frame;
            GmsBarcodeScanning.frame = null;
        }
        if (image == null) return Tasks.forCanceled();
        try {
            List<Barcode> found = BarcodeScanner.detect(image, formats);
            return found.isEmpty() ? Tasks.forCanceled() : Tasks.forResult(found.get(0));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
