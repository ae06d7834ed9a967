package app.core;

public final class Bt5Binding implements ValueBinder {
    public static final Bt5Binding INSTANCE = new Bt5Binding();

    static {
        Class<FieldTag> type1 = FieldTag.class;
        Class<FieldTag> type2 = FieldTag.class;
        Class<FieldTag> type3 = FieldTag.class;
        Class<FieldTag> type4 = FieldTag.class;
        BuilderFactory.build(LogUtils.attach(FieldTag.class,
                LogUtils.tagged(LogUtils.attach(type4, LogUtils.tagged(LogUtils.attach(type3, LogUtils.tagged(LogUtils.attach(type2, LogUtils.tagged(LogUtils.attach(type1, new FieldTagImpl(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void bind(Object value, Object context) {
        TagRecord binding = (TagRecord) value;
        BindContext holder = (BindContext) context;
        throw null;
    }
}
