// Stand-in for Google Play services' module install API (not served here); see README.
package com.google.android.gms.common.moduleinstall;

/** The modules to install; nothing is kept, since every module of these stand-ins is installed. */
public final class ModuleInstallRequest {
    ModuleInstallRequest() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder addApi(OptionalModuleApi api) {
            return this;
        }

        public Builder setListener(InstallStatusListener listener) {
            return this;
        }

        public ModuleInstallRequest build() {
            return new ModuleInstallRequest();
        }
    }
}
