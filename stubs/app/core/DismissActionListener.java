// Stand-in for a Kotlin function type () -> Unit (kotlin.jvm.functions.Function0) under an app.core name; see README.
package app.core;

public interface DismissActionListener {
    void invoke();
}
