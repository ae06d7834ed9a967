// Stand-in for Guava's AbstractFuture under an app.core name; hands on to Guava. See README.
package app.core;

import com.google.common.util.concurrent.AbstractFuture;

public abstract class FutureCore<V> extends AbstractFuture<V> {
}
