package app.core;

public final class ProtoMessage2 extends GeneratedMessageBase implements MessageOrBuilder {
    private static final ProtoMessage2 DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0;
    private ByteString payload = ByteString.EMPTY;

    static {
        ProtoMessage2 defaultInstance = new ProtoMessage2();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefault(ProtoMessage2.class, defaultInstance);
    }

    @Override
    public final Object dispatch(final int op, final GeneratedMessageBase arg) {
        switch (LogUtils.methodIndex(op)) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageSchemaInfo(ProtoMessage2.DEFAULT_INSTANCE, "", new Object[] { "", "" });
            case 3:
                return new ProtoMessage2();
            case 4:
                return new ProtoMessage2Builder(ProtoMessage2.DEFAULT_INSTANCE);
            case 5:
                return ProtoMessage2.DEFAULT_INSTANCE;
            case 6: {
                MessageParser parser;
                if ((parser = ProtoMessage2.PARSER) == null) {
                    synchronized (ProtoMessage2.class) {
                        if ((parser = ProtoMessage2.PARSER) == null) {
                            parser = new DefaultMessageParser(ProtoMessage2.DEFAULT_INSTANCE);
                            ProtoMessage2.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw null;
        }
    }
}
