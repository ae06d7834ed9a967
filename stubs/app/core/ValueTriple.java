// Stand-in for kotlin-stdlib's kotlin.Triple under an app.core name; see README.
package app.core;

public final class ValueTriple<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public ValueTriple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
