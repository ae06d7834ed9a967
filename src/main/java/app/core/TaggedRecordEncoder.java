/*
 * Singleton value encoder for TaggedRecord. Its static initializer runs once, at class
 * initialization, and builds a nested chain of ProtoTag properties with DescriptorBuilder and
 * TagFactory. It passes the result to BuilderFactory.build. encode casts its two arguments to the
 * record and encoder-context types.
 */
package app.core;

public final class TaggedRecordEncoder implements ValueEncoder {
    public static final TaggedRecordEncoder INSTANCE = new TaggedRecordEncoder();

    static {
        // Read from the inside out: ProtoTagImpl(1) becomes a ProtoTag property, TagFactory.tag
        // adds 2, it is wrapped again and tagged 3, then 4. The numbers therefore run 1 to 4 from
        // the innermost call outward, and build receives the outermost property.
        BuilderFactory.build(
                DescriptorBuilder.withProperty(
                        ProtoTag.class,
                        TagFactory.tag(
                                DescriptorBuilder.withProperty(
                                        ProtoTag.class,
                                        TagFactory.tag(
                                                DescriptorBuilder.withProperty(
                                                        ProtoTag.class,
                                                        TagFactory.tag(
                                                                DescriptorBuilder.withProperty(
                                                                        ProtoTag.class,
                                                                        new ProtoTagImpl(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void encode(Object input, Object output) {
        // A call with any other argument types fails here with ClassCastException.
        TaggedRecord message = (TaggedRecord) input;
        EncoderContext context = (EncoderContext) output;

        throw null;
    }
}
