// Stand-in for Google Play services' module install API (not served here); see README.
package com.google.android.gms.common.moduleinstall;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Answers for the optional modules. Every module API of these stand-ins (the barcode scanners)
 * decodes with ZXing, which ships inside the app, so its module is always installed and an
 * install request has nothing to download and sends no progress updates.
 */
public final class ModuleInstallClient {
    ModuleInstallClient() {
    }

    public Task<ModuleAvailabilityResponse> areModulesAvailable(OptionalModuleApi... apis) {
        return Tasks.forResult(new ModuleAvailabilityResponse(true));
    }

    public Task<ModuleInstallResponse> installModules(ModuleInstallRequest request) {
        return Tasks.forResult(new ModuleInstallResponse(true));
    }
}
