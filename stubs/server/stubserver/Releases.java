package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app versions the server offers (api/support/app/getLastVersion), one per package and OS, and
 * the package files they point to. A run raises a version with {@link #publish}.
 */
public final class Releases {
    /** A released version, under the field names of the app's UpdateAppBean / VersionCheckResultBean. */
    public static final class Release {
        public String appName;
        public String packageName;
        public String os;
        public String version;
        public int versionNum;
        public boolean forced;
        public String versionDescription;
        public String pkgFileUrl;
    }

    private final Map<String, Release> latest = new ConcurrentHashMap<>();
    /** How many times the app asked for the latest version. */
    public final AtomicInteger checks = new AtomicInteger();

    Releases() {
        // the version this build of the app carries (manifest versionName 2.2.2)
        publish("FXExpressRecycleApp", "android", "2.2.2", false, "当前版本");
    }

    /** Makes a version the latest of its package and OS. */
    public Release publish(String packageName, String os, String version, boolean forced, String description) {
        Release r = new Release();
        r.appName = packageName;
        r.packageName = packageName;
        r.os = os;
        r.version = version;
        r.versionNum = Integer.parseInt(version.replaceAll("\\D", ""));
        r.forced = forced;
        r.versionDescription = description;
        latest.put(packageName + "/" + os, r);
        return r;
    }

    public Release latest(String packageName, String os) {
        return latest.get(packageName + "/" + os);
    }

    /** The package file of a release: a zip naming the package and version. */
    public static byte[] packageFile(Release r) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("META-INF/VERSION");
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write((r.packageName + " " + r.os + " " + r.version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
