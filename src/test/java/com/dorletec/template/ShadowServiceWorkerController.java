/*
 * Stands in for ServiceWorkerController.getInstance by returning a new anonymous controller on
 * every call; its settings getter returns null, and setServiceWorkerClient only stores the client.
 */
package com.dorletec.template;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's WebView provider part Robolectric lacks: a service-worker controller that keeps its client. */
@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {

    /**
     * Static, so the client outlives the throwaway controller that received it and tests can read
     * it here.
     */
    public static ServiceWorkerClient client;

    @Implementation
    protected static ServiceWorkerController getInstance() {
        return new ServiceWorkerController() {
            @Override
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                return null;
            }

            @Override
            public void setServiceWorkerClient(ServiceWorkerClient serviceWorkerClient) {
                client = serviceWorkerClient;
            }
        };
    }
}
