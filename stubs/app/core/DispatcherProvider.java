// Stand-in for kotlinx-coroutines' Dispatchers under an app.core name; hands on to kotlinx. See README.
package app.core;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class DispatcherProvider {
    public static final CoroutineDispatcher DEFAULT = Dispatchers.getDefault();
}
