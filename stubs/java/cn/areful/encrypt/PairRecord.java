// Stand-in for cn.areful.encrypt.PairRecord (pairing library not served by Maven Central):
// the pair record LockDown sends in its Pair request and uses for the SSL sessions.
package cn.areful.encrypt;

/**
 * Certificates are PEM text; the root private key is PEM (PKCS#8).
 */
public class PairRecord {
    private String hostId;
    private String systemBUID;
    private final String deviceCertificate;
    private final String hostCertificate;
    private final String rootCertificate;
    private final String rootPrivateKey;

    PairRecord(String deviceCertificate, String hostCertificate, String rootCertificate, String rootPrivateKey) {
        this.deviceCertificate = deviceCertificate;
        this.hostCertificate = hostCertificate;
        this.rootCertificate = rootCertificate;
        this.rootPrivateKey = rootPrivateKey;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getSystemBUID() {
        return systemBUID;
    }

    public void setSystemBUID(String systemBUID) {
        this.systemBUID = systemBUID;
    }

    public String getDeviceCertificate() {
        return deviceCertificate;
    }

    public String getHostCertificate() {
        return hostCertificate;
    }

    public String getRootCertificate() {
        return rootCertificate;
    }

    public String getRootPrivateKey() {
        return rootPrivateKey;
    }
}
