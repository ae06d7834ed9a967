// Stand-in for kotlin-stdlib's kotlin.reflect.KCallable under an app.core name; see README.
package app.core;

public interface ReflectedCallable {
}
