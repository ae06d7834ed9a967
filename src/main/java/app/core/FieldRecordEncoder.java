/*
 * Singleton value encoder for FieldRecord. Its static initializer runs once, at class
 * initialization, and feeds a nested chain of ProtoField properties numbered 1 through 9 into
 * BuilderFactory.build. encode casts its arguments to the record and encoder-context types.
 */
package app.core;

public final class FieldRecordEncoder implements ValueEncoder {
    public static final FieldRecordEncoder INSTANCE = new FieldRecordEncoder();

    static {
        // Read from the inside out: ProtoFieldImpl(1) becomes a ProtoField property, fieldTag adds
        // 2, it is wrapped as a property again, then tagged 3, and so on up to 9. The outermost
        // property is what build receives.
        BuilderFactory.build(BuilderFactory.withProperty(ProtoField.class,
                TagFactory.fieldTag(BuilderFactory.withProperty(ProtoField.class,
                TagFactory.fieldTag(BuilderFactory.withProperty(ProtoField.class,
                TagFactory.fieldTag(BuilderFactory.withProperty(ProtoField.class,
                TagFactory.fieldTag(BuilderFactory.withProperty(ProtoField.class,
                TagFactory.fieldTag(BuilderFactory.withProperty(ProtoField.class,
                TagFactory.fieldTag(BuilderFactory.withProperty(ProtoField.class,
                TagFactory.fieldTag(BuilderFactory.withProperty(ProtoField.class,
                TagFactory.fieldTag(BuilderFactory.withProperty(ProtoField.class, new ProtoFieldImpl(1)),
                2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)));
    }

    @Override
    public final void encode(Object input, Object output) {
        // Arguments of any other type fail here with ClassCastException.
        FieldRecord message = (FieldRecord) input;
        EncoderContext builder = (EncoderContext) output;

        throw null;
    }
}
