/*
 * Abstract base whose subclasses each report an on-or-off state through isEnabled.
 */
package app.core;

public abstract class Condition {
    public abstract boolean isEnabled();
}
