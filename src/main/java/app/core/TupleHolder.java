/*
 * Unpacks a kotlin Triple into typed fields, casting each part, so a part of another type fails
 * with ClassCastException in the constructor.
 */
package app.core;

import kotlin.Triple;

public final class TupleHolder {
    public final Parameters first;
    public final Integer second;
    public final Variant third;

    public TupleHolder(Triple triple) {
        this.first = (Parameters) triple.getFirst();
        this.second = (Integer) triple.getSecond();
        this.third = (Variant) triple.getThird();
    }
}
