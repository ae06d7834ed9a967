// Stand-in for kotlin-stdlib's kotlin.jvm.functions.Function1 under an app.core name; see README.
package app.core;

public interface Function1<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}
