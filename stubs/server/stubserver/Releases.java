package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's own releases (FXExpressRecycleApp for Android) on the server's release list, which
 * api/support/app/getLastVersion answers from ({@link DeviceApi}), with their package files. The
 * server starts with the version this build carries; a run raises it with {@link #publish}.
 */
public final class Releases {
    public static final String APP = "FXExpressRecycleApp";

    private Releases() {
    }

    /** Makes a version of the app the latest one offered, its package file served under files/. */
    public static DeviceApi.Release publish(ApiServer s, String version, boolean forced, String description) {
        String name = APP + "-" + version + ".apk";
        s.store.devices.files.put(name, packageFile(version));
        s.openRoute("files/" + name, c -> s.store.devices.files.get(name));
        DeviceApi.Release r = new DeviceApi.Release();
        r.packageName = APP;
        r.appName = "回收助手";
        r.version = version;
        r.versionNum = version.replaceAll("\\D", "");
        r.versionDescription = description;
        r.forced = forced;
        r.pkgFileUrl = s.url() + "/files/" + name;
        s.store.devices.releases.put(APP + "/android", r);
        return r;
    }

    /** The package file of a version: a zip naming the package and version. */
    public static byte[] packageFile(String version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("META-INF/VERSION");
            entry.setTime(0L);
            zip.putNextEntry(entry);
            zip.write((APP + " android " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
