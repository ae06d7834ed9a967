// Stand-in for androidx.credentials' GetPublicKeyCredentialDomException (not on the classpath); see README.
package app.core;

public final class DomFailure extends CredentialError {
    public final ErrorKind kind;

    public DomFailure(ErrorKind kind, String message) {
        super(message);
        this.kind = kind;
    }
}
