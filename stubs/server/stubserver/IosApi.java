package stubserver;

import com.dd.plist.NSDictionary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The inspection app that the iPhone connect screen installs: its current release (the iOS
 * update answer, in the PascalCase the Guma beans read) and the IPA itself, built from the
 * release's seed data.
 */
final class IosApi {
    /** The seed release. */
    static final String VERSION = "2.3.0";
    static final String BUNDLE_ID = "com.example.sampleapp";
    static final String APP = "PreInspectionOffline";

    private IosApi() {
    }

    static void register(ApiServer s) {
        String file = "PhonePhenomenon/ipa/" + APP + "-" + VERSION + ".ipa";
        byte[] ipa = ipa();
        s.openRoute("PhonePhenomenon/iOSUpdate", c -> {
            Map<String, Object> release = new LinkedHashMap<>();
            release.put("DownloadUrl", s.url() + "/" + file);
            release.put("VersionName", VERSION);
            return release;
        });
        s.openRoute(file, c -> ipa);
    }

    /** Payload/PreInspectionOffline.app with its Info.plist and executable. */
    private static byte[] ipa() {
        NSDictionary info = new NSDictionary();
        info.put("CFBundleExecutable", APP);
        info.put("CFBundleIdentifier", BUNDLE_ID);
        info.put("CFBundleDisplayName", "预检验机");
        info.put("CFBundleShortVersionString", VERSION);
        info.put("CFBundleVersion", VERSION.replace(".", ""));
        byte[] executable = new byte[40_000];
        new Random(VERSION.hashCode()).nextBytes(executable);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("Payload/" + APP + ".app/Info.plist"));
            zip.write(info.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("Payload/" + APP + ".app/" + APP));
            zip.write(executable);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
