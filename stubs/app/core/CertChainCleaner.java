// Stand-in for OkHttp's CertificateChainCleaner (not on the classpath); see README.
package app.core;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/** Orders a server's chain from its leaf, each certificate followed by its signer, up to a trusted root. */
public final class CertChainCleaner {
    public final List<X509Certificate> trustRoots;

    public CertChainCleaner(X509Certificate... trustRoots) {
        this.trustRoots = Arrays.asList(trustRoots);
    }

    public final Object cleanChain(String host, List<Certificate> chain) {
        List<Certificate> rest = new ArrayList<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(rest.remove(0));
        X509Certificate top = (X509Certificate) result.get(0);
        // A chain longer than ten certificates is not followed further.
        for (int i = 0; i < 9; i++) {
            for (X509Certificate root : trustRoots) {
                // OkHttp's cleaner keeps climbing to a self-signed root and checks each signer's
                // path-length limit; this stub stops at the first trust root that signs.
                if (signs(root, top)) {
                    if (!root.equals(top)) {
                        result.add(root);
                    }
                    return result;
                }
            }
            X509Certificate issuer = null;
            for (Certificate candidate : rest) {
                if (signs((X509Certificate) candidate, top)) {
                    issuer = (X509Certificate) candidate;
                    break;
                }
            }
            if (issuer == null) {
                break;
            }
            rest.remove(issuer);
            result.add(issuer);
            top = issuer;
        }
        throw CertChainCleaner.<RuntimeException>rethrow(
                new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + top + " for " + host));
    }

    private static boolean signs(X509Certificate issuer, X509Certificate certificate) {
        if (!issuer.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
            return false;
        }
        try {
            certificate.verify(issuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    // Lets the checked SSLPeerUnverifiedException pass undeclared, as it does from Kotlin.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
