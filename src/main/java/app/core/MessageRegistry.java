/*
 * Exposes one shared consumer instance and, when the class loads, passes a nested builder chain
 * over MessageType to BuilderFactory.finish. Its accept method casts both arguments and then
 * throws.
 */
package app.core;

public final class MessageRegistry implements RegistryConsumer {
   public static final MessageRegistry INSTANCE = new MessageRegistry();

   // Builds one chain of fourteen numbered steps when the class loads.
   static {
      // The innermost call appends MessageType to MessageSeed(1). Each of thirteen withNumber
      // calls then numbers the next append from 2 up to 14. The outermost append, the fourteenth,
      // goes to finish without a number of its own.
      BuilderFactory.finish(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class,
            BuilderSteps.withNumber(BuilderUtils.append(MessageType.class, new MessageSeed(1)), 2)), 3)), 4)), 5)), 6)),
            7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)));
   }

   @Override
   public final void accept(Object target, Object context) {
      MessageTarget messageTarget = (MessageTarget) target;
      RegistryContext registryContext = (RegistryContext) context;
      // Always fails once the arguments have been cast.
      throw null;
   }
}
