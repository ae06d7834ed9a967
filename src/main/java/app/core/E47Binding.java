package app.core;

public final class E47Binding implements ValueBinder {
    public static final E47Binding INSTANCE = new E47Binding();

    static {
        Class<FieldIndex> type1 = FieldIndex.class;
        Class<FieldIndex> type2 = FieldIndex.class;
        Class<FieldIndex> type3 = FieldIndex.class;
        BuilderFactory.build(BuilderUtils.attach(FieldIndex.class, Annotations.tagged(BuilderUtils.attach(type3, Annotations.tagged(BuilderUtils.attach(type2, Annotations.tagged(BuilderUtils.attach(type1, new FieldIndexImpl(1)), 2)), 3)), 4)));
    }

    @Override
    public final void bind(Object value, Object context) {
        IndexRecord target = (IndexRecord) value;
        BindContext holder = (BindContext) context;
        throw null;
    }
}
