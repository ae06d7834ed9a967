// Stand-in for Google Play services' module install API (not served here); see README.
package com.google.android.gms.common.moduleinstall;

public final class ModuleInstallResponse {
    private final boolean alreadyInstalled;

    ModuleInstallResponse(boolean alreadyInstalled) {
        this.alreadyInstalled = alreadyInstalled;
    }

    public boolean areModulesAlreadyInstalled() {
        return alreadyInstalled;
    }
}
