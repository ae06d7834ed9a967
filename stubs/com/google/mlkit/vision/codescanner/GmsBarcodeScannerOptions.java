// Stand-in for ML Kit's Google code scanner (not served here); see README.
package com.google.mlkit.vision.codescanner;

/** The formats to look for, as Barcode.FORMAT_* flags; 0 means all. */
public final class GmsBarcodeScannerOptions {
    public final int formats;

    GmsBarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public static final class Builder {
        private int formats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int f : moreFormats) formats |= f;
            return this;
        }

        /** A still frame has nothing to zoom into, so this changes nothing. */
        public Builder enableAutoZoom() {
            return this;
        }

        public GmsBarcodeScannerOptions build() {
            return new GmsBarcodeScannerOptions(formats);
        }
    }
}
