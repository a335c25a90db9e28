// Part of the iPhone stand-in (the device can't be had): lockdownd on mux port 62078.
package stubiphone;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.TrustManager;

/**
 * lockdownd: values, pairing (a new host waits for the user's "Trust"), sessions with TLS, and
 * StartService, which opens a new port for one connection to the service asked for.
 */
final class Lockdownd {
    static final int PORT = 62078;
    /** Values any host may read before a session. */
    private static final Set<String> PUBLIC_VALUES = Set.of("UniqueDeviceID", "DevicePublicKey", "ProductType",
            "ProductVersion", "BuildVersion", "DeviceClass", "DeviceName");

    private final IPhone phone;
    /** Pair records by HostID, kept once a trusted host paired. */
    private final Map<String, NSDictionary> pairings = new ConcurrentHashMap<>();
    private final Set<String> trusted = ConcurrentHashMap.newKeySet();
    private volatile String pendingHost;
    private int nextPort = 49200;

    Lockdownd(IPhone phone) {
        this.phone = phone;
    }

    Conn.Service accept(Conn c) {
        return new Session();
    }

    String pendingHost() {
        return pendingHost;
    }

    void trustPending() {
        String host = pendingHost;
        if (host != null) {
            trusted.add(host);
            pendingHost = null;
        }
    }

    /** One lockdown connection; a session belongs to it. */
    private final class Session extends Conn.PlistService {
        private NSDictionary pairRecord;
        private String sessionId;

        @Override
        void request(Conn c, NSDictionary m) throws Exception {
            String request = text(m, "Request");
            NSDictionary reply = new NSDictionary();
            reply.put("Request", request == null ? "" : request);
            switch (request == null ? "" : request) {
                case "QueryType":
                    reply.put("Type", "com.apple.mobile.lockdown");
                    break;
                case "GetValue":
                    getValue(m, reply);
                    break;
                case "Pair":
                    pair(m, reply);
                    break;
                case "StartSession":
                    if (startSession(m, reply)) {
                        reply(c, reply);
                        c.startTls(tls(pairRecord));
                        return;
                    }
                    break;
                case "StartService":
                    startService(m, reply);
                    break;
                case "Goodbye":
                    break;
                default:
                    reply.put("Error", "InvalidRequest");
            }
            reply(c, reply);
        }

        private void getValue(NSDictionary m, NSDictionary reply) {
            String domain = text(m, "Domain");
            String key = text(m, "Key");
            if (domain != null) {
                reply.put("Domain", domain);
            }
            if (key != null) {
                reply.put("Key", key);
            }
            if (sessionId == null && (domain != null || key == null || !PUBLIC_VALUES.contains(key))) {
                reply.put("Error", "NoRunningSession");
                return;
            }
            NSObject value;
            if (domain == null) {
                value = key == null ? phone.values : phone.values.get(key);
            } else if (domain.equals("com.apple.disk_usage")) {
                value = key == null ? phone.diskUsage : phone.diskUsage.get(key);
            } else if (domain.equals("com.apple.mobile.internal") && "SysCfgData".equals(key)) {
                value = new NSData(phone.sysCfg);
            } else {
                value = null;
            }
            if (value == null) {
                reply.put("Error", "MissingValue");
            } else {
                reply.put("Value", value);
            }
        }

        private void pair(NSDictionary m, NSDictionary reply) {
            NSDictionary record = m.get("PairRecord") instanceof NSDictionary ? (NSDictionary) m.get("PairRecord") : null;
            String host = record == null ? null : text(record, "HostID");
            if (host == null || !validRecord(record)) {
                reply.put("Error", "InvalidPairRecord");
                return;
            }
            if (!trusted.contains(host)) {
                // the phone shows "Trust this computer?" and answers when the user has tapped
                pendingHost = host;
                reply.put("Error", "PairingDialogResponsePending");
                return;
            }
            pairings.put(host, record);
            reply.put("EscrowBag", new NSData(UUID.randomUUID().toString().getBytes()));
        }

        private boolean startSession(NSDictionary m, NSDictionary reply) {
            NSDictionary record = pairings.get(String.valueOf(text(m, "HostID")));
            if (record == null) {
                reply.put("Error", "InvalidHostID");
                return false;
            }
            pairRecord = record;
            sessionId = UUID.randomUUID().toString().toUpperCase();
            reply.put("SessionID", sessionId);
            reply.put("EnableSessionSSL", true);
            return true;
        }

        private void startService(NSDictionary m, NSDictionary reply) {
            String name = text(m, "Service");
            reply.put("Service", name == null ? "" : name);
            if (sessionId == null) {
                reply.put("Error", "NoRunningSession");
                return;
            }
            Supplier<Conn.Service> service;
            boolean ssl;
            switch (name == null ? "" : name) {
                case "com.apple.afc":
                    service = () -> new Afc(phone);
                    ssl = false;
                    break;
                case "com.apple.mobile.installation_proxy":
                    service = () -> new Installd(phone);
                    ssl = false;
                    break;
                case "com.apple.mobile.diagnostics_relay":
                    service = () -> new Diagnostics(phone);
                    ssl = true;
                    break;
                default:
                    reply.put("Error", "InvalidService");
                    return;
            }
            int port;
            synchronized (Lockdownd.this) {
                port = nextPort++;
            }
            NSDictionary record = pairRecord;
            phone.listeners.put(port, conn -> {
                if (ssl) {
                    conn.startTls(tls(record));
                }
                return service.get();
            });
            reply.put("Port", port);
            reply.put("EnableServiceSSL", ssl);
        }
    }

    /**
     * The record must hold root, host and device certificates, the root self-signed and
     * issuing the other two, the device certificate being for this phone's key.
     */
    private boolean validRecord(NSDictionary record) {
        try {
            X509Certificate root = certificate(record, "RootCertificate");
            X509Certificate host = certificate(record, "HostCertificate");
            X509Certificate device = certificate(record, "DeviceCertificate");
            root.verify(root.getPublicKey());
            host.verify(root.getPublicKey());
            device.verify(root.getPublicKey());
            return Arrays.equals(device.getPublicKey().getEncoded(), phone.deviceKey.getPublic().getEncoded());
        } catch (Exception e) {
            System.err.println("iPhone stand-in: pair record refused: " + e);
            return false;
        }
    }

    /**
     * TLS as the phone does it for a paired host: the phone shows its device certificate and
     * takes only the host that presents the pairing's root certificate.
     */
    private SSLContext tls(NSDictionary record) throws Exception {
        X509Certificate root = certificate(record, "RootCertificate");
        X509Certificate device = certificate(record, "DeviceCertificate");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("device", phone.deviceKey.getPrivate(), new char[0], new X509Certificate[]{device, root});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, new char[0]);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), new TrustManager[]{new PairedHost(root)}, null);
        return context;
    }

    private static X509Certificate certificate(NSDictionary record, String key) throws Exception {
        byte[] pem = ((NSData) record.get(key)).bytes();
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem));
    }

    static String rsaPublicKeyPem(PublicKey key) throws Exception {
        byte[] pkcs1 = SubjectPublicKeyInfo.getInstance(key.getEncoded()).parsePublicKey().getEncoded();
        return "-----BEGIN RSA PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(pkcs1)
                + "\n-----END RSA PUBLIC KEY-----\n";
    }

    static String text(NSDictionary d, String key) {
        NSObject o = d.get(key);
        return o instanceof NSString ? ((NSString) o).getContent() : null;
    }

    private static final class PairedHost extends X509ExtendedTrustManager {
        private final X509Certificate root;

        PairedHost(X509Certificate root) {
            this.root = root;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain == null || chain.length == 0 || !Arrays.equals(chain[0].getEncoded(), root.getEncoded())) {
                throw new CertificateException("not the paired host");
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            checkClientTrusted(chain, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("the phone is the server");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            checkServerTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{root};
        }
    }
}
