// Stand-in for the Google Mobile Ads SDK (not served here); see README.
package com.google.android.gms.ads;

/** Why an ad did not load: one of the AdRequest.ERROR_CODE_* codes and a message. */
public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
