// Stand-in for an unknown SDK's counter (guarded by its own monitor); see README.
package app.core;

public final class Counter {
    public int value;
}
