/*
 * Holds a protobuf-style message with a kind number, an optional config, and a payload and
 * signature as byte strings. One default instance is built and registered in a static block, and
 * parsing, builder creation and parser lookup all start from it. dynamicMethod answers the base
 * class's numbered requests for a schema, a new instance, a builder, the default instance or the
 * parser, creating the shared parser lazily.
 */
package app.core;

public final class ProtoConfigMessage extends GeneratedMessageBase implements MessageOrBuilder {
    private static final ProtoConfigMessage DEFAULT_INSTANCE = new ProtoConfigMessage();
    /**
     * volatile so the double-checked creation in dynamicMethod publishes a fully built parser to
     * other threads.
     */
    private static volatile MessageParser PARSER;
    /**
     * Bit 0 is set by setConfig to record that a config has been set.
     */
    private int bitField0;
    private ProtoConfigParams config;
    private int kind;
    /**
     * payload and signature start as empty byte strings, never null.
     */
    private ByteString payload = ByteString.EMPTY;
    private ByteString signature = ByteString.EMPTY;

    static {
        GeneratedMessageBase.registerDefaultInstance(ProtoConfigMessage.class, DEFAULT_INSTANCE);
    }

    public static ProtoConfigMessage parseFrom(ByteString byteString, ExtensionLookup registry) {
        return GeneratedMessageBase.parseFrom(DEFAULT_INSTANCE, byteString, registry);
    }

    public static ProtoConfigBuilder newBuilder() {
        return (ProtoConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ProtoConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MessageParser parser() {
        return DEFAULT_INSTANCE.getParser();
    }

    public final int getKind() {
        return this.kind;
    }

    public final ProtoConfigParams getConfig() {
        // An unset config reads as the default params instance rather than null.
        return this.config == null ? ProtoConfigParams.getDefaultInstance() : this.config;
    }

    public final ByteString getPayload() {
        return this.payload;
    }

    public final ByteString getSignature() {
        return this.signature;
    }

    public final void setConfig(ProtoConfigParams config) {
        this.config = config;
        this.bitField0 |= 1;
    }

    public final void setPayload(ByteString byteString) {
        // getClass() throws NullPointerException on a null argument, so a null payload is rejected
        // before assignment.
        byteString.getClass();
        this.payload = byteString;
    }

    /**
     * Accepts only the ArrayByteString subtype, with the same null check as setPayload.
     */
    public final void setSignature(ArrayByteString byteString) {
        byteString.getClass();
        this.signature = byteString;
    }

    @Override
    public final Object dynamicMethod(int method, GeneratedMessageBase message) {
        // methodIndex turns the requested method into an index; 0 returns the byte 1 at the end,
        // and 2 to 6 are handled below.
        int n = LogUtils.methodIndex(method);
        if (n != 0) {
            if (n == 2) {
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            }
            if (n == 3) {
                return new ProtoConfigMessage();
            }
            if (n == 4) {
                return new ProtoConfigBuilder(DEFAULT_INSTANCE);
            }
            if (n == 5) {
                return DEFAULT_INSTANCE;
            }
            if (n != 6) {
                // Any index other than 0 and 2 to 6 reaches throw null, which raises
                // NullPointerException.
                throw null;
            }
            MessageParser messageParser = PARSER;
            // Double-checked locking: the parser is built once under the class lock, and later
            // calls return it without locking.
            if (messageParser == null) {
                synchronized (ProtoConfigMessage.class) {
                    messageParser = PARSER;
                    if (messageParser == null) {
                        messageParser = new BasicMessageParser(DEFAULT_INSTANCE);
                        PARSER = messageParser;
                    }
                }
            }
            return messageParser;
        }
        return (byte) 1;
    }
}
