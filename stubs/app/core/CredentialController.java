// Stand-in for androidx.credentials' Play services controller (not on the classpath); see README.
package app.core;

public final class CredentialController {
    public ResultCallback<CredentialResponse, CredentialError> callback;
}
