// Stand-in for the Firebase encoders' EncodingException under an app.core name; see README.
package app.core;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
