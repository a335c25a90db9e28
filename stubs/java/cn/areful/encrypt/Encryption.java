// Stand-in for cn.areful.encrypt.Encryption (native pairing/SSL library not served by Maven Central),
// written with the JDK's crypto and BouncyCastle's certificate builder.
package cn.areful.encrypt;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * Pair-record generation (root, host and device certificates, as lockdownd's Pair request wants)
 * and the SSL sessions LockDown turns on for the lockdown connection and for services. A session
 * is a client SSLEngine kept per destination port; the bytes it produces are carried over the mux
 * connection by com.example.lib_base.base.BaseInstruction, which gets it with getSslEngine(port).
 */
public class Encryption {
    private static final String ALIAS = "root";
    private static final X500Name ROOT_NAME = new X500Name("CN=Root Certification Authority");
    private static final long TEN_YEARS_MS = 10L * 365 * 24 * 60 * 60 * 1000;

    private static int lastFd = 0;
    private static int currentFd = -1;
    private static final Map<Integer, SSLEngine> engines = new HashMap<>();

    private Encryption() {
    }

    /**
     * Makes a new root key pair and self-signed root certificate, a host key pair and certificate,
     * and a device certificate for the device's public key, both signed by the root.
     *
     * @param devicePublicKey the DevicePublicKey value as PEM text ("RSA PUBLIC KEY" or "PUBLIC KEY")
     * @param length number of characters of devicePublicKey to use
     * @return the record, or null when the key can't be read or the certificates can't be made
     */
    public static PairRecord generateKeysAndCerts(String devicePublicKey, int length) {
        try {
            String pem = devicePublicKey.substring(0, Math.min(length, devicePublicKey.length()));
            SubjectPublicKeyInfo deviceKey = readPublicKey(pem);

            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair root = generator.generateKeyPair();
            KeyPair host = generator.generateKeyPair();

            ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(root.getPrivate());
            byte[] rootCert = certificate(ROOT_NAME, SubjectPublicKeyInfo.getInstance(root.getPublic().getEncoded()), true, signer);
            byte[] hostCert = certificate(new X500Name("CN=Host"), SubjectPublicKeyInfo.getInstance(host.getPublic().getEncoded()), false, signer);
            byte[] deviceCert = certificate(new X500Name("CN=Device"), deviceKey, false, signer);

            return new PairRecord(toPem("CERTIFICATE", deviceCert), toPem("CERTIFICATE", hostCert),
                    toPem("CERTIFICATE", rootCert), toPem("PRIVATE KEY", root.getPrivate().getEncoded()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a new SSL socket id; the sessions of the previous one are dropped.
     */
    public static synchronized int startSocket() {
        engines.clear();
        currentFd = ++lastFd;
        return currentFd;
    }

    /**
     * Sets up the client side of an SSL session for the connection to port, authenticated with
     * the root certificate and key of the pair record.
     *
     * @return "Success", or the reason it failed
     */
    public static synchronized String enableSsl(String rootCertificate, int certLength, String rootPrivateKey,
                                                int keyLength, int fd, int port) {
        if (fd != currentFd) {
            return "Socket " + fd + " is not open";
        }
        try {
            String certPem = rootCertificate.substring(0, Math.min(certLength, rootCertificate.length()));
            String keyPem = rootPrivateKey.substring(0, Math.min(keyLength, rootPrivateKey.length()));
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certPem.getBytes(StandardCharsets.US_ASCII)));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(fromPem(keyPem)));

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(new X509ExtendedKeyManager[]{new RootKeyManager(cert, key)},
                    new X509TrustManager[]{new DeviceTrustManager()}, null);
            SSLEngine engine = context.createSSLEngine();
            engine.setUseClientMode(true);
            engines.put(port, engine);
            return "Success";
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(e.getMessage());
        }
    }

    /**
     * @return the session enableSsl made for port on the open socket, or null
     */
    public static synchronized SSLEngine getSslEngine(int port) {
        return engines.get(port);
    }

    /**
     * A certificate for key issued by the root.
     */
    private static byte[] certificate(X500Name subject, SubjectPublicKeyInfo key, boolean ca, ContentSigner signer)
            throws Exception {
        Date notBefore = new Date();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(ROOT_NAME, BigInteger.ZERO, notBefore,
                new Date(notBefore.getTime() + TEN_YEARS_MS), subject, key);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (!ca) {
            builder.addExtension(Extension.keyUsage, true,
                    new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment));
        }
        return builder.build(signer).getEncoded();
    }

    private static SubjectPublicKeyInfo readPublicKey(String pem) throws IOException {
        byte[] der = fromPem(pem);
        if (pem.contains("RSA PUBLIC KEY")) {
            // PKCS#1, the form lockdownd hands out
            return new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    RSAPublicKey.getInstance(der));
        }
        return SubjectPublicKeyInfo.getInstance(der);
    }

    private static String toPem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n"
                + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }

    private static byte[] fromPem(String pem) {
        String body = pem.replaceAll("-----(BEGIN|END) [A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.getDecoder().decode(body);
    }

    /**
     * Always offers the root certificate and key as the client identity.
     */
    private static class RootKeyManager extends X509ExtendedKeyManager {
        private final X509Certificate cert;
        private final PrivateKey key;

        RootKeyManager(X509Certificate cert, PrivateKey key) {
            this.cert = cert;
            this.key = key;
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return new String[]{ALIAS};
        }

        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return ALIAS;
        }

        @Override
        public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
            return ALIAS;
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return null;
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return null;
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return new X509Certificate[]{cert};
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return key;
        }
    }

    /**
     * The device presents the certificate of its own pair record; like lockdown clients generally,
     * the session does not check it further.
     */
    private static class DeviceTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
