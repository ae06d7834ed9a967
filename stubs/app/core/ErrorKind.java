// Stand-in for androidx.credentials' DomError (not on the classpath); see README.
package app.core;

public final class ErrorKind {
    public final int code;

    public ErrorKind(int code) {
        this.code = code;
    }
}
