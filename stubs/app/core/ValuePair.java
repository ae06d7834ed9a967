// Stand-in for kotlin-stdlib's kotlin.Pair under an app.core name; see README.
package app.core;

public final class ValuePair<A, B> {
    public final A first;
    public final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A component1() {
        return first;
    }

    public B component2() {
        return second;
    }
}
