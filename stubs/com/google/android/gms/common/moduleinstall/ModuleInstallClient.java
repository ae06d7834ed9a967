// Stand-in for Google Play services' module install API (not served here); see README.
package com.google.android.gms.common.moduleinstall;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Answers for the optional modules. Every module API of these stand-ins (the barcode scanners)
 * decodes with ZXing, which ships inside the app, so its module is always installed and an
 * install request has nothing to download and sends no progress updates. A request's listener
 * stays registered, as with Play services, until it is unregistered.
 */
public final class ModuleInstallClient {
    private static final Set<InstallStatusListener> REGISTERED = Collections.synchronizedSet(new HashSet<>());

    ModuleInstallClient() {
    }

    public Task<ModuleAvailabilityResponse> areModulesAvailable(OptionalModuleApi... apis) {
        return Tasks.forResult(new ModuleAvailabilityResponse(true));
    }

    public Task<ModuleInstallResponse> installModules(ModuleInstallRequest request) {
        if (request.listener != null) REGISTERED.add(request.listener);
        return Tasks.forResult(new ModuleInstallResponse(true));
    }

    /** Answers whether the listener was registered. */
    public Task<Boolean> unregisterListener(InstallStatusListener listener) {
        return Tasks.forResult(REGISTERED.remove(listener));
    }
}
