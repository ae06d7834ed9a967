// Stand-in for a Kotlin function type (String) -> Unit (kotlin.jvm.functions.Function1) under an app.core name; see README.
package app.core;

public interface RunFailureHandler {
    void invoke(String reason);
}
