// Stand-in for kotlin-stdlib's kotlin.jvm.functions.Function0 under an app.core name; see README.
package app.core;

public interface Invokable extends kotlin.jvm.functions.Function0<Object> {
}
