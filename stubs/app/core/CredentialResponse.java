// Stand-in for androidx.credentials' GetCredentialResponse (not on the classpath); see README.
package app.core;

public final class CredentialResponse {
}
