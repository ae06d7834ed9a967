/*
 * Abstract base for Kotlin property references that can also be called as a no-argument function.
 * Calling it reads the property through the subclass's PropertyHost.Reference get.
 */
package app.core;

import kotlin.jvm.functions.Function0;

public abstract class ReflectedPropertyBase extends PropertyReferenceBase implements Function0<Object> {
   @Override
   public final ReflectedCallable computeReflected() {
      // getClass throws NullPointerException if FACTORY is null. Otherwise the reference returns
      // itself as its reflected form.
      ReflectionRegistry.FACTORY.getClass();
      return this;
   }

   @Override
   public final Object invoke() {
      // Subclasses must implement PropertyHost.Reference, or this cast throws ClassCastException.
      return ((PropertyHost.Reference)this).get();
   }

   public ReflectedPropertyBase(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }
}
