// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public final class ResultCode {
    public final int code;

    private ResultCode(int code) {
        this.code = code;
    }

    public static ResultCode of(int code) {
        return new ResultCode(code);
    }
}
