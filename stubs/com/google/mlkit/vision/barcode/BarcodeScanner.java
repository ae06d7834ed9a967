// Stand-in for ML Kit's barcode scanning (not served here); see README.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.common.moduleinstall.OptionalModuleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Finds the barcodes in an image; the decoding is ZXing's. */
public final class BarcodeScanner implements OptionalModuleApi, Closeable {
    private final int formats;
    private volatile boolean closed;

    BarcodeScanner(int formats) {
        this.formats = formats;
    }

    public Task<List<Barcode>> process(InputImage image) {
        if (closed) return Tasks.forException(new IllegalStateException("This detector is already closed"));
        try {
            // Unlike ML Kit, which detects on a background thread and completes the task later,
            // this stub decodes on the caller's thread and hands out a task that is already
            // finished.
            return Tasks.forResult(detect(image, formats));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /** Releases the scanner; a later process call fails. */
    @Override
    public void close() {
        closed = true;
    }

    /** Every barcode of the given Barcode.FORMAT_* flags (0 = all) in the image; none gives an empty list. */
    public static List<Barcode> detect(InputImage image, int formats) {
        Bitmap bitmap = image.bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < Barcode.ZXING_FORMATS.length; i++) {
            if (formats == 0 || (formats & (1 << i)) != 0) wanted.add(Barcode.ZXING_FORMATS[i]);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Barcode> found = new ArrayList<>();
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary, hints)) {
                found.add(new Barcode(result));
            }
        } catch (NotFoundException e) {
            // no barcode in the image
        }
        return found;
    }
}
