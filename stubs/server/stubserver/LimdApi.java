package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The LIMD server's part (cn.prilero.limd ApiService): the version check of the BYB app-store IPA
 * that the device session installs on the iPhone, and the download of that IPA. The server offers
 * one IPA, built from its seed below (an app bundle whose Info.plist names the bundle and version).
 */
final class LimdApi {
    static final String BUNDLE_ID = "com.obvomex.byb-appstore";
    static final String IPA_VERSION = "2.3.1";

    private LimdApi() {
    }

    static void register(ApiServer s) {
        byte[] ipa = buildIpa(BUNDLE_ID, IPA_VERSION);
        String file = "api/AutoRecycle/bybApp/ipa/byb-" + IPA_VERSION + ".ipa";
        // Field names as CheckIpaUpdateResponse reads them.
        s.openRoute("api/AutoRecycle/bybApp/getIpaVersion", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ipaVersion", IPA_VERSION);
            data.put("ipaUrl", s.url() + "/" + file);
            data.put("ipaMd5", md5(ipa));
            return ApiServer.ok0(data);
        });
        s.openRoute(file, call -> ipa);
    }

    /** An IPA: a zip holding Payload/<App>.app/Info.plist (stored, as the iPhone side reads it). */
    static byte[] buildIpa(String bundleId, String version) {
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                + "<key>CFBundleIdentifier</key><string>" + bundleId + "</string>"
                + "<key>CFBundleShortVersionString</key><string>" + version + "</string>"
                + "</dict></plist>\n";
        byte[] bytes = plist.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        ZipEntry entry = new ZipEntry("Payload/BybAppStore.app/Info.plist");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(bytes.length);
        entry.setCompressedSize(bytes.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(entry);
            zip.write(bytes);
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
