/*
 * Singleton provider whose get returns the value held by a SafeValue built over a ConfigSource,
 * cast to Config.
 */
package app.core;

public final class StateProvider implements ValueProvider {
   public static final StateProvider INSTANCE = new StateProvider();
   public final ValueHolders.SafeValue provider = new ValueHolders.SafeValue<>(new ConfigSource());

   @Override
   public final Object get() {
      return (Config)this.provider.value;
   }
}
