// Stand-in for Google Play services' module install API (not served here); see README.
package com.google.android.gms.common.moduleinstall;

/** The modules to install and their listener; only the listener is kept, as every module of these stand-ins is installed. */
public final class ModuleInstallRequest {
    final InstallStatusListener listener;

    ModuleInstallRequest(InstallStatusListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private InstallStatusListener listener;

        public Builder addApi(OptionalModuleApi api) {
            return this;
        }

        public Builder setListener(InstallStatusListener listener) {
            this.listener = listener;
            return this;
        }

        public ModuleInstallRequest build() {
            return new ModuleInstallRequest(listener);
        }
    }
}
