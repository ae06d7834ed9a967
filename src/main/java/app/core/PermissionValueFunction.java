/*
 * Kotlin single-argument function that maps a Health Connect Permission to the value of its y.v().
 */
package app.core;

import androidx.health.platform.client.permission.Permission;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PermissionValueFunction extends Lambda<Object> implements Function1<Object, Object> {
   public static final PermissionValueFunction INSTANCE = new PermissionValueFunction(1);

   public PermissionValueFunction(int arity) {
      super(arity);
   }

   @Override
   public final Object invoke(Object permission) {
      // A non-Permission argument throws ClassCastException.
      return ((Permission)permission).y.v();
   }
}
