/*
 * Singleton value encoder for IndexedRecord. Its static initializer runs once, at class
 * initialization, and builds a nested chain of ProtoIndex properties numbered 1 through 4 with
 * LogUtils helpers. It passes the result to BuilderFactory.build. encode casts its two arguments
 * to the record and encoder-context types.
 */
package app.core;

public final class IndexedRecordEncoder implements ValueEncoder {
    public static final IndexedRecordEncoder INSTANCE = new IndexedRecordEncoder();

    static {
        // Read from the inside out: ProtoIndexImpl(1) is wrapped as a ProtoIndex property,
        // LogUtils.tag adds 2, it is wrapped again and tagged 3, then 4. The outermost property is
        // what build receives, so the numbering runs 1, 2, 3, 4 from innermost to outermost.
        BuilderFactory.build(
                LogUtils.withProperty(
                        ProtoIndex.class,
                        LogUtils.tag(
                                LogUtils.withProperty(
                                        ProtoIndex.class,
                                        LogUtils.tag(
                                                LogUtils.withProperty(
                                                        ProtoIndex.class,
                                                        LogUtils.tag(
                                                                LogUtils.withProperty(
                                                                        ProtoIndex.class,
                                                                        new ProtoIndexImpl(1)),
                                                                2)),
                                                3)),
                                4)));
    }

    @Override
    public final void encode(Object input, Object output) {
        // A call with any other argument types fails here with ClassCastException.
        IndexedRecord message = (IndexedRecord) input;
        EncoderContext builder = (EncoderContext) output;

        throw null;
    }
}
