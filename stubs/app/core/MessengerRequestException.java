// Stand-in for a Firebase Cloud Messaging internal (not served here); see README.
package app.core;

public final class MessengerRequestException extends Exception {
    public MessengerRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
