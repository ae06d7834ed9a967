/*
 * Protobuf-lite style message with an int status and a ByteString settings payload. A single
 * default instance is registered in the static block. It backs newBuilder, parseFrom and parser.
 * dynamicMethod answers the framework's requests for a new instance, a builder, schema info, the
 * default instance or the shared parser.
 */
package app.core;

public final class SettingsMessage extends GeneratedMessageBase implements MessageOrBuilder {
   private static final SettingsMessage DEFAULT_INSTANCE = new SettingsMessage();
   /**
    * Created lazily on first request for the parser. volatile lets the unlocked read in
    * dynamicMethod see a fully published parser.
    */
   private static volatile MessageParser PARSER;
   private int status;
   private ByteString settings;

   static {
      GeneratedMessageBase.registerDefault(SettingsMessage.class, DEFAULT_INSTANCE);
   }

   public SettingsMessage() {
      // A new message therefore returns ByteString.EMPTY from getSettings, not null.
      this.settings = ByteString.EMPTY;
   }

   public static SettingsBuilder newBuilder() {
      // createBuilder is expected to return a SettingsBuilder, which the cast relies on.
      return (SettingsBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   public static SettingsMessage parseFrom(ByteString data, ExtensionLookup extensions) {
      return GeneratedMessageBase.parseMessage(DEFAULT_INSTANCE, data, extensions);
   }

   public static MessageParser parser() {
      return DEFAULT_INSTANCE.parserForType();
   }

   public final int getStatus() {
      return this.status;
   }

   public final ByteString getSettings() {
      return this.settings;
   }

   public final void setSettings(ByteString settings) {
      // getClass throws NullPointerException on a null argument, so null is rejected before the
      // field is touched.
      settings.getClass();
      this.settings = settings;
   }

   @Override
   public final Object dynamicMethod(int method, GeneratedMessageBase argument) {
      // methodIndex maps the framework's method code to the case numbers below.
      switch(LogUtils.methodIndex(method)) {
         case 0:
            return (byte)1;
         case 1:
         default:
            throw null;
         case 2:
            return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
         case 3:
            return new SettingsMessage();
         case 4:
            return new SettingsBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            MessageParser parser;
            // Double-checked locking: once PARSER is set, the volatile read skips the lock. The
            // second read inside the lock keeps two racing threads from each creating a
            // LiteParser.
            if ((parser = PARSER) == null) {
               synchronized(SettingsMessage.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new LiteParser(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
      }
   }
}
