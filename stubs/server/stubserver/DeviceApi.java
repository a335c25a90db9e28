package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The iPhone check through the inspection box: the releases of the check app (FXDeviceCheckTools
 * for iOS) and their files, the links of the wait-for-cable page, and the check results a worker
 * syncs with a scanned quality code.
 */
public final class DeviceApi {
    /** An app release, as getLastVersion answers it. */
    public static final class Release {
        public String packageName;
        public String appName;
        public String version;
        public String versionNum;
        public String versionDescription;
        public boolean forced;
        public String pkgFileUrl;
        public List<Map<String, String>> serviceInstalls;
    }

    /** This area's data (Store.devices). */
    public static final class Data {
        /** Releases by "packageName/os". */
        public final Map<String, Release> releases = new ConcurrentHashMap<>();
        /** Files served under files/NAME. */
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /** The device info synced with each quality code: uniqueCode → autoValuations. */
        public final Map<String, String> valuations = new ConcurrentHashMap<>();
        /** "1": the wait-for-cable page offers the check without a cable. */
        public String wireless = "1";
    }

    private DeviceApi() {
    }

    static void register(ApiServer s) {
        Data data = s.store.devices;
        publish(s, "FXDeviceCheckTools", "iOS", "验机宝", "1.3.0", "130", "检测项更新");
        s.openRoute("api/support/app/getLastVersion", c -> {
            Release r = data.releases.get(c.param("packageName") + "/" + c.param("os"));
            return r == null ? ApiServer.fail(1, "没有该应用的版本") : ApiServer.ok0(r);
        });
        s.openRoute("api/storage/backRecycle/upDoor/anonymous/getApp", c -> {
            Map<String, String> links = new LinkedHashMap<>();
            Release ios = data.releases.get("FXDeviceCheckTools/iOS");
            links.put("iOS", ios == null ? null : ios.pkgFileUrl);
            links.put("wireless", data.wireless);
            return ApiServer.ok0(links);
        });
        s.openRoute("api/front/recycle/anonymous/client/updateValuateResult", c -> {
            String code = c.param("uniqueCode");
            String valuations = c.param("autoValuations");
            if (code == null || code.isEmpty()) {
                return ApiServer.fail(1, "质检码不能为空");
            }
            // checked without the cable (no box), the app has no device info to send
            data.valuations.put(code, valuations == null ? "" : valuations);
            return ApiServer.ok0(null);
        });
    }

    /** Puts a release and its .ipa file (a zip with the app's Info.plist) on the server. */
    static void publish(ApiServer s, String packageName, String os, String appName, String version,
                        String versionNum, String description) {
        String name = packageName + "-" + version + ".ipa";
        byte[] ipa = ipa(packageName, version);
        s.store.devices.files.put(name, ipa);
        s.openRoute("files/" + name, c -> s.store.devices.files.get(name));
        Release r = new Release();
        r.packageName = packageName;
        r.appName = appName;
        r.version = version;
        r.versionNum = versionNum;
        r.versionDescription = description;
        r.pkgFileUrl = s.url() + "/files/" + name;
        r.serviceInstalls = Collections.singletonList(Collections.singletonMap("url", r.pkgFileUrl));
        s.store.devices.releases.put(packageName + "/" + os, r);
    }

    private static byte[] ipa(String packageName, String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry plist = new ZipEntry("Payload/" + packageName + ".app/Info.plist");
            plist.setTime(0L);
            zip.putNextEntry(plist);
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                    + "<key>CFBundleIdentifier</key><string>com.example." + packageName + "</string>"
                    + "<key>CFBundleShortVersionString</key><string>" + version + "</string>"
                    + "</dict></plist>\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
