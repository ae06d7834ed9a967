/*
 * A settings message with scalar, string, list and nested fields, registered with a shared default
 * instance at class load. dispatch serves generic operations selected through
 * LogUtils.methodIndex: reading or setting the initialization byte, schema info, a new instance, a
 * builder, the default instance and a lazily created parser. The setters record field presence in
 * bitField0, one bit per field.
 */
package app.core;

public final class ProtoSettings extends GeneratedMessageBase implements MessageOrBuilder {
    private static final ProtoSettings DEFAULT_INSTANCE;
    private static volatile MessageParser PARSER;
    private int bitField0;
    private SettingsBody body;
    private int count;
    private ValueList entries;
    private SettingsHeader header;
    private IntValueList items;
    private String label;
    private String name;
    private int typeIndex;
    private int version;

    static {
        DEFAULT_INSTANCE = new ProtoSettings();
        GeneratedMessageBase.registerDefault(ProtoSettings.class, DEFAULT_INSTANCE);
    }

    /**
     * Strings start empty and lists start at shared empty arrays, so none of them is null after
     * construction.
     */
    public ProtoSettings() {
        this.name = "";
        this.items = IntValueArray.EMPTY;
        this.label = "";
        this.entries = ValueArray.EMPTY;
    }

    @Override
	public final Object dispatch(final int method, final GeneratedMessageBase argument) {
        switch (LogUtils.methodIndex(method)) {
            case 0: {
                return this.initialized;
            }
            case 1: {
                // A null argument marks the message uninitialized (0), and any other argument
                // marks it initialized (1).
                this.initialized = ((argument == null) ? (byte) 0 : (byte) 1);
                return null;
            }
            case 2: {
                return new MessageSchemaInfo(ProtoSettings.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", "", "", "", "", SettingsVerifiers.TYPE_VERIFIER, "" });
            }
            case 3: {
                return new ProtoSettings();
            }
            case 4: {
                return new ProtoSettingsBuilder(ProtoSettings.DEFAULT_INSTANCE);
            }
            case 5: {
                return ProtoSettings.DEFAULT_INSTANCE;
            }
            case 6: {
                MessageParser parser;
                // The volatile PARSER is checked once without the lock and again under the class
                // lock, so only one parser is created even when threads race.
                if ((parser = ProtoSettings.PARSER) == null) {
                    synchronized (ProtoSettings.class) {
                        if ((parser = ProtoSettings.PARSER) == null) {
                            parser = new DefaultMessageParser(ProtoSettings.DEFAULT_INSTANCE);
                            ProtoSettings.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default: {
                throw null;
            }
        }
    }

    public final int getEntriesCount() {
        return this.entries.size();
    }

    public final String getName() {
        return this.name;
    }

	public static ProtoSettingsBuilder newBuilder() {
		return (ProtoSettingsBuilder) DEFAULT_INSTANCE.createBuilder();
	}

    public final void setType(final int typeIndex) {
        // The stored index is one less than the argument; for example, setType(3) stores 2 and
        // sets bit 0x40.
        this.typeIndex = typeIndex - 1;
        this.bitField0 |= 0x40;
    }

    public final void setVersion(final int version) {
        this.bitField0 |= 0x1;
        this.version = version;
    }

    public final void setName(final String name) {
        // getClass throws NullPointerException on a null name before any state changes; addEntry
        // guards its entry the same way.
        name.getClass();
        this.bitField0 |= 0x2;
        this.name = name;
    }

    public final void setHeader(final SettingsHeader header) {
        this.header = header;
        this.bitField0 |= 0x4;
    }

    public final void addEntry(final String entry) {
        entry.getClass();
        final ValueList entries = this.entries;
        // A list that is not mutable is replaced by entries.withCapacity(size + size) before the
        // add. For example, a list of 4 entries asks for capacity 8. addEntry sets no presence
        // bit.
        if (!entries.isMutable()) {
            final int size = entries.size();
            this.entries = entries.withCapacity(size + size);
        }
        this.entries.add(entry);
    }

	private byte initialized;

	{
		// Every instance starts with the initialized byte at 2, a value distinct from the 0 and 1
		// that the set operation writes.
		this.initialized = 2;
	}
}
