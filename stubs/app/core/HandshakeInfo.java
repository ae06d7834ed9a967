// Stand-in for OkHttp's Handshake (not on the classpath); see README.
package app.core;

import java.security.cert.Certificate;
import java.util.List;

public final class HandshakeInfo {
    private final List<Certificate> peerCertificates;

    public HandshakeInfo(List<Certificate> peerCertificates) {
        this.peerCertificates = peerCertificates;
    }

    public final List<Certificate> peerCertificates() {
        return peerCertificates;
    }
}
