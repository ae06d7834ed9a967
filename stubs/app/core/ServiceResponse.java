// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public final class ServiceResponse {
    public final Object payload;

    public ServiceResponse(Object payload) {
        this.payload = payload;
    }
}
