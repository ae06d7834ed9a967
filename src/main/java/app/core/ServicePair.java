/*
 * Holds one primary and one secondary service together as a pair of final references.
 */
package app.core;

public final class ServicePair {

    public final PrimaryService primary;

    public final SecondaryService secondary;

    public ServicePair(PrimaryService serviceA, SecondaryService serviceB) {
        this.primary = serviceA;
        this.secondary = serviceB;
    }
}
