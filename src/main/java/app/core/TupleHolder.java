package app.core;

public final class TupleHolder {
    public final Parameters first;
    public final Integer second;
    public final Variant third;

    public TupleHolder(ValueTriple triple) {
        this.first = (Parameters) triple.first;
        this.second = (Integer) triple.second;
        this.third = (Variant) triple.third;
    }
}
