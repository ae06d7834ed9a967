/*
 * Exposes one shared consumer instance and, when the class loads, passes a nested builder chain
 * over SchemaType to BuilderFactory.finish. Its accept method casts both arguments and then
 * throws.
 */
package app.core;

public final class ProtoSchemaRegistry implements RegistryConsumer {
   public static final ProtoSchemaRegistry INSTANCE = new ProtoSchemaRegistry();

   // Builds one chain of seven numbered steps when the class loads.
   static {
      Class<SchemaType> type0 = SchemaType.class;
      Class<SchemaType> type1 = SchemaType.class;
      Class<SchemaType> type2 = SchemaType.class;
      Class<SchemaType> type3 = SchemaType.class;
      Class<SchemaType> type4 = SchemaType.class;
      Class<SchemaType> type5 = SchemaType.class;
      // All six locals hold SchemaType.class. The chain starts from SchemaSeed(1), and withOrdinal
      // numbers appends 2 through 7. The seventh, outermost append is passed to finish.
      BuilderFactory.finish(SchemaBuilderUtils.append(SchemaType.class,
            BuilderSteps.withOrdinal(SchemaBuilderUtils.append(type5,
            BuilderSteps.withOrdinal(SchemaBuilderUtils.append(type4,
            BuilderSteps.withOrdinal(SchemaBuilderUtils.append(type3,
            BuilderSteps.withOrdinal(SchemaBuilderUtils.append(type2,
            BuilderSteps.withOrdinal(SchemaBuilderUtils.append(type1,
            BuilderSteps.withOrdinal(SchemaBuilderUtils.append(type0, new SchemaSeed(1)), 2)), 3)), 4)), 5)), 6)),
            7)));
   }

   @Override
   public final void accept(Object target, Object context) {
      SchemaTarget schemaTarget = (SchemaTarget) target;
      RegistryContext registryContext = (RegistryContext) context;
      // Always fails once the arguments have been cast.
      throw null;
   }
}
