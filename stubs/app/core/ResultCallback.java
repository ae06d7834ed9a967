// Stand-in for androidx.credentials' CredentialManagerCallback merged with a Kotlin one-argument function; see README.
package app.core;

/** Gets a result through invoke; an error, unless onError is overridden, goes to invoke as well. */
public interface ResultCallback<R, E> {
    Object invoke(Object value);

    default void onError(E error) {
        invoke(error);
    }
}
