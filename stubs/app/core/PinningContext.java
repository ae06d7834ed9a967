// Stand-in for OkHttp's CertificatePinner (not on the classpath); see README.
package app.core;

public final class PinningContext {
    public final CertChainCleaner cleaner;

    public PinningContext(CertChainCleaner cleaner) {
        this.cleaner = cleaner;
    }
}
