/*
 * Checked exception with no message, optionally wrapping a cause.
 */
package app.core;

public final class ProcessingException extends Exception {
    public ProcessingException() {
        super();
    }

    public ProcessingException(Throwable cause) {
        super(cause);
    }
}
