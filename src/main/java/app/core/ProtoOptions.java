/*
 * A message type holding one int value and a presence bit field, registered with a shared default
 * instance when the class loads. dispatch subtracts one from its argument and answers generic
 * requests by number. 0 returns the initialized byte 1, 2 the schema info, 3 a new instance, 4 a
 * builder and 5 the default instance. Any other value, including 1, throws NullPointerException.
 */
package app.core;

public final class ProtoOptions extends LiteMessageBase implements LiteMessageMarker {
    private static final ProtoOptions DEFAULT_INSTANCE;
    private int bitField0;
    private int value;

    static {
        DEFAULT_INSTANCE = new ProtoOptions();
        // Registration happens in the static block, so the default instance exists before any
        // dispatch call.
        LiteMessageBase.registerDefault(ProtoOptions.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(final int n) {
        switch (n - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                return new LiteSchemaInfo(ProtoOptions.DEFAULT_INSTANCE, "", new Object[] { "", "", OptionVerifiers.VALUE_VERIFIER });
            }
            case 3: {
                return new ProtoOptions();
            }
            case 4: {
                return new ProtoOptionsBuilder(ProtoOptions.DEFAULT_INSTANCE);
            }
            case 5: {
                return ProtoOptions.DEFAULT_INSTANCE;
            }
            default: {
                throw null;
            }
        }
    }
}
