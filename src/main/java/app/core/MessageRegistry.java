package app.core;

/**
 * INSTANCE is the only instance this class creates; the chain built at load is not kept in any
 * field.
 */
public final class MessageRegistry implements RegistryConsumer {
   public static final MessageRegistry INSTANCE = new MessageRegistry();

   // Builds one chain of fourteen numbered steps when the class loads.
   static {
      // Each local names the same class; they feed the nested append calls in reverse order, so
      // type0 is applied first, right after the seed.
      Class<MessageType> type0 = MessageType.class;
      Class<MessageType> type1 = MessageType.class;
      Class<MessageType> type2 = MessageType.class;
      Class<MessageType> type3 = MessageType.class;
      Class<MessageType> type4 = MessageType.class;
      Class<MessageType> type5 = MessageType.class;
      Class<MessageType> type6 = MessageType.class;
      Class<MessageType> type7 = MessageType.class;
      Class<MessageType> type8 = MessageType.class;
      Class<MessageType> type9 = MessageType.class;
      Class<MessageType> type10 = MessageType.class;
      Class<MessageType> type11 = MessageType.class;
      Class<MessageType> type12 = MessageType.class;
      // The innermost call runs first: the seed starts at 1 and each withNumber tags steps 2
      // through 14 in order, so reordering the nesting renumbers the chain.
      BuilderFactory.finish(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(type12,
            BuilderSteps.withNumber(BuilderUtils.append(type11,
            BuilderSteps.withNumber(BuilderUtils.append(type10,
            BuilderSteps.withNumber(BuilderUtils.append(type9,
            BuilderSteps.withNumber(BuilderUtils.append(type8,
            BuilderSteps.withNumber(BuilderUtils.append(type7,
            BuilderSteps.withNumber(BuilderUtils.append(type6,
            BuilderSteps.withNumber(BuilderUtils.append(type5,
            BuilderSteps.withNumber(BuilderUtils.append(type4,
            BuilderSteps.withNumber(BuilderUtils.append(type3,
            BuilderSteps.withNumber(BuilderUtils.append(type2,
            BuilderSteps.withNumber(BuilderUtils.append(type1,
            BuilderSteps.withNumber(BuilderUtils.append(type0, new MessageSeed(1)), 2)), 3)), 4)), 5)), 6)),
            7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)));
   }

   @Override
   public final void accept(Object target, Object context) {
      // A wrong argument type fails here with ClassCastException before reaching the throw below.
      MessageTarget messageTarget = (MessageTarget) target;
      RegistryContext registryContext = (RegistryContext) context;
      // Always fails once the arguments have been cast.
      throw null;
   }
}
