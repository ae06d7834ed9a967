// Stand-in for Google Play services' API client classes (not served here); see README.
package com.google.android.gms.common.api;

import app.core.NoOptions;

/** Names a Play services API, with the builder of its client and the key it is found by. */
public final class Api<O> {
    public final String name;
    public final Object clientBuilder;
    public final ClientKey clientKey;

    public Api(String name, Object clientBuilder, ClientKey clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    public static final class ClientKey<C> {
    }

    public interface ApiOptions {
        ApiOptions a = NoOptions.INSTANCE;
    }
}
