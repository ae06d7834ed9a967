package app.core;

import androidx.health.platform.client.permission.Permission;

public final class PermissionValueFunction extends BaseLambda implements UnaryFunction {
   public static final PermissionValueFunction INSTANCE = new PermissionValueFunction(1);

   public PermissionValueFunction(int arity) {
      super(arity);
   }

   @Override
   public final Object invoke(Object permission) {
      return ((Permission)permission).y.v();
   }
}
