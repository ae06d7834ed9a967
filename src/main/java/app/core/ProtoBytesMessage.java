package app.core;

public final class ProtoBytesMessage extends GeneratedMessageBase implements MessageOrBuilder {
    private static final ProtoBytesMessage DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0;
    private ByteString payload = ByteString.EMPTY;

    static {
        ProtoBytesMessage defaultInstance = new ProtoBytesMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefault(ProtoBytesMessage.class, defaultInstance);
    }

    @Override
    public final Object dispatch(final int op, final GeneratedMessageBase arg) {
        switch (LogUtils.methodIndex(op)) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageSchemaInfo(ProtoBytesMessage.DEFAULT_INSTANCE, "", new Object[] { "", "" });
            case 3:
                return new ProtoBytesMessage();
            case 4:
                return new ProtoBytesMessageBuilder(ProtoBytesMessage.DEFAULT_INSTANCE);
            case 5:
                return ProtoBytesMessage.DEFAULT_INSTANCE;
            case 6: {
                MessageParser parser;
                if ((parser = ProtoBytesMessage.PARSER) == null) {
                    synchronized (ProtoBytesMessage.class) {
                        if ((parser = ProtoBytesMessage.PARSER) == null) {
                            parser = new DefaultMessageParser(ProtoBytesMessage.DEFAULT_INSTANCE);
                            ProtoBytesMessage.PARSER = parser;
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
