/*
 * A ValueBinder shared as INSTANCE; bind takes its value and context as plain objects and casts
 * them to TagRecord and BindContext.
 */
package app.core;

public final class TagRecordBinding implements ValueBinder {
    public static final TagRecordBinding INSTANCE = new TagRecordBinding();

    static {
        // Runs once when the class initializes, after INSTANCE exists; FieldTagImpl(1) is
        // innermost, wrapped outward by tags 2 through 5.
        BuilderFactory.build(LogUtils.attach(FieldTag.class,
                LogUtils.tagged(LogUtils.attach(FieldTag.class, LogUtils.tagged(LogUtils.attach(FieldTag.class, LogUtils.tagged(LogUtils.attach(FieldTag.class, LogUtils.tagged(LogUtils.attach(FieldTag.class, new FieldTagImpl(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void bind(Object value, Object context) {
        TagRecord target = (TagRecord) value;
        BindContext holder = (BindContext) context;
        throw null;
    }
}
