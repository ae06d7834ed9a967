// Stand-in for the AndroidX Health Connect client's Permission (R8 names: y = proto, v() = its permission); see README.
package androidx.health.platform.client.permission;

public final class Permission {
    public final Proto y;

    public Permission(Proto y) {
        this.y = y;
    }

    public static final class Proto {
        private final String permission;

        public Proto(String permission) {
            this.permission = permission;
        }

        public String v() {
            return permission;
        }
    }
}
