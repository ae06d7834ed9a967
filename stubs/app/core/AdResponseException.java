// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public final class AdResponseException extends Exception {
    public final int errorCode;

    public AdResponseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
