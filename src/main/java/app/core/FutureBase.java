package app.core;

/**
 * Adds nothing to FutureCore; it only fixes the value type V.
 */
public abstract class FutureBase<V> extends FutureCore<V> {}
