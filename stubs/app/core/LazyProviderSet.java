// Stand-in for Firebase components' LazySet (not on the classpath); see README.
package app.core;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** A set of values whose providers are asked only on the first get; later providers are asked as they come. */
public final class LazyProviderSet implements ValueProvider {
    public volatile Set<Object> resolvedValues;
    public final Set<ValueProvider> pendingProviders = ConcurrentHashMap.newKeySet();

    public LazyProviderSet(Collection<ValueProvider> providers) {
        pendingProviders.addAll(providers);
    }

    @Override
    public final Object get() {
        if (resolvedValues == null) {
            synchronized (this) {
                if (resolvedValues == null) {
                    Set<Object> values = ConcurrentHashMap.newKeySet();
                    for (ValueProvider provider : pendingProviders) {
                        values.add(provider.get());
                    }
                    pendingProviders.clear();
                    resolvedValues = values;
                }
            }
        }
        return Collections.unmodifiableSet(resolvedValues);
    }
}
