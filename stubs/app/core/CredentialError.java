// Stand-in for androidx.credentials' GetCredentialException (not on the classpath); see README.
package app.core;

public class CredentialError extends Exception {
    public CredentialError(String message) {
        super(message);
    }
}
