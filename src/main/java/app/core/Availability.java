/*
 * Declares two independent yes-or-no state queries, closed and ready, for implementers.
 */
package app.core;

public interface Availability {
    boolean isClosed();

    boolean isReady();
}
