package app.core;

public final class IndexRecordBinding implements ValueBinder {
    public static final IndexRecordBinding INSTANCE = new IndexRecordBinding();

    static {
        BuilderFactory.build(BuilderUtils.attach(FieldIndex.class, Annotations.tagged(BuilderUtils.attach(FieldIndex.class, Annotations.tagged(BuilderUtils.attach(FieldIndex.class, Annotations.tagged(BuilderUtils.attach(FieldIndex.class, new FieldIndexImpl(1)), 2)), 3)), 4)));
    }

    @Override
    public final void bind(Object value, Object context) {
        IndexRecord target = (IndexRecord) value;
        BindContext holder = (BindContext) context;
        throw null;
    }
}
