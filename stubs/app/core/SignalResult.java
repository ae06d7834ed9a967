// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public final class SignalResult {
    public final String signal;
    public final int code;

    public SignalResult(String signal, int code) {
        this.signal = signal;
        this.code = code;
    }
}
