// Stand-in for Google Play services' ApiException (not served here); see README.
package app.core;

/** A failed Play services call with its status code (also readable as status.code). */
public class ApiStatusException extends Exception {
    public final int statusCode;
    public final Status status;

    public ApiStatusException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
        this.status = new Status(statusCode);
    }

    public static final class Status {
        public final int code;

        public Status(int code) {
            this.code = code;
        }
    }
}
