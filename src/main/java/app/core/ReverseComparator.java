/*
 * Reverses another Guava Ordering by swapping the arguments it passes to compare, so compare(a, b)
 * returns the forward result for (b, a). Two reversals are equal when their forward orderings are
 * equal. The hash is the negated forward hash, and the string appends .reverse() to the forward
 * text.
 */
package app.core;

import com.google.common.collect.Ordering;

import java.io.Serializable;

public final class ReverseComparator extends Ordering<Object> implements Serializable {
    public final Ordering<Object> forward;

    public ReverseComparator(Ordering<Object> forward) {
        this.forward = forward;
    }

    @Override
    public final int compare(Object first, Object second) {
        return this.forward.compare(second, first);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ReverseComparator) {
            return this.forward.equals(((ReverseComparator) object).forward);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return -this.forward.hashCode();
    }

    @Override
    public final String toString() {
        return this.forward.toString() + ".reverse()";
    }
}
