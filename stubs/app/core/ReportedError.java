// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public final class ReportedError {
    public final Throwable error;
    public final int code;

    public ReportedError(Throwable error, int code) {
        this.error = error;
        this.code = code;
    }
}
