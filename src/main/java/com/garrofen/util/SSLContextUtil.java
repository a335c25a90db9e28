/*
 * Supplies a TLS SSLContext backed by the platform's default X509 trust manager, plus a hostname
 * verifier that defers to HttpsURLConnection's default. The trust manager is looked up once when
 * the class loads and is shared by every context created here.
 */
package com.garrofen.util;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLContextUtil {

    // Certificates are checked against the platform trust store
    public static final X509TrustManager TRUST_MANAGER = createDefaultTrustManager();

    /**
     * Fetches the default verifier on each check, so a later
     * HttpsURLConnection.setDefaultHostnameVerifier call takes effect here too.
     */
    public static final HostnameVerifier HOSTNAME_VERIFIER =
            (hostname, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);

    /**
     * Returns null if getting or initialising the TLS context throws; the error is only printed.
     */
    public static SSLContext createSslContext() {
        SSLContext sSLContext = null;
        try {
            sSLContext = SSLContext.getInstance("TLS");
            sSLContext.init(null, new X509TrustManager[]{TRUST_MANAGER}, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sSLContext;
    }

    private static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because this runs from the static initializer, the exception surfaces as
        // ExceptionInInitializerError on first use of the class.
        throw new IllegalStateException("No default X509TrustManager available");
    }
}
