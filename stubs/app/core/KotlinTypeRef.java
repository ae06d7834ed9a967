// Stand-in for kotlin.reflect.KClass under an app.core name; see README.
package app.core;

public interface KotlinTypeRef {
}
