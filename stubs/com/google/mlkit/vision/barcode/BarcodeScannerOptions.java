// Stand-in for ML Kit's barcode scanning (not served here); see README.
package com.google.mlkit.vision.barcode;

/** The formats to look for, as Barcode.FORMAT_* flags; 0 means all. */
public final class BarcodeScannerOptions {
    public final int formats;

    BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public static final class Builder {
        private int formats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int f : moreFormats) formats |= f;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
