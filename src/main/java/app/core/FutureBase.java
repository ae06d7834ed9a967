package app.core;

import com.google.common.util.concurrent.AbstractFuture;

/**
 * Adds nothing to AbstractFuture; it only fixes the value type V.
 */
public abstract class FutureBase<V> extends AbstractFuture<V> {}
