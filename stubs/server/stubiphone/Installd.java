// Part of the iPhone stand-in (the device can't be had): com.apple.mobile.installation_proxy.
package stubiphone;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lookup answers the installed apps asked for; Install takes an IPA that was put in the media
 * folder through AFC, reads its app's Info.plist and installs it, reporting its steps.
 */
final class Installd extends Conn.PlistService {
    private static final String[] STEPS = {"CreatingStagingDirectory", "ExtractingPackage", "InspectingPackage",
            "VerifyingApplication", "InstallingApplication", "GeneratingApplicationMap"};
    private static final int[] PERCENT = {5, 15, 20, 40, 60, 90};
    private final IPhone phone;

    Installd(IPhone phone) {
        this.phone = phone;
    }

    @Override
    void request(Conn c, NSDictionary m) throws Exception {
        String command = String.valueOf(Lockdownd.text(m, "Command"));
        NSDictionary options = m.get("ClientOptions") instanceof NSDictionary ? (NSDictionary) m.get("ClientOptions") : new NSDictionary();
        switch (command) {
            case "Lookup": {
                NSDictionary result = new NSDictionary();
                NSObject ids = options.get("BundleIDs");
                if (ids instanceof NSArray) {
                    for (NSObject id : ((NSArray) ids).getArray()) {
                        NSDictionary app = phone.apps.get(((NSString) id).getContent());
                        if (app != null) {
                            result.put(((NSString) id).getContent(), app);
                        }
                    }
                } else {
                    phone.apps.forEach(result::put);
                }
                NSDictionary reply = new NSDictionary();
                reply.put("LookupResult", result);
                reply.put("Status", "Complete");
                reply(c, reply);
                break;
            }
            case "Install": {
                String path = Lockdownd.text(m, "PackagePath");
                byte[] ipa = path == null ? null : phone.file(path);
                NSDictionary info = ipa == null ? null : infoPlist(ipa);
                if (info == null || Lockdownd.text(info, "CFBundleIdentifier") == null) {
                    NSDictionary reply = new NSDictionary();
                    reply.put("Error", ipa == null ? "PackageNotFound" : "PackageInspectionFailed");
                    reply.put("ErrorDescription", "Could not install " + path);
                    reply(c, reply);
                    break;
                }
                for (int i = 0; i < STEPS.length; i++) {
                    NSDictionary step = new NSDictionary();
                    step.put("Status", STEPS[i]);
                    step.put("PercentComplete", PERCENT[i]);
                    reply(c, step);
                }
                phone.apps.put(Lockdownd.text(info, "CFBundleIdentifier"), info);
                NSDictionary done = new NSDictionary();
                done.put("Status", "Complete");
                reply(c, done);
                break;
            }
            default: {
                NSDictionary reply = new NSDictionary();
                reply.put("Error", "UnknownCommand");
                reply(c, reply);
            }
        }
    }

    /** The Info.plist of the one app under Payload/, or null when the IPA has none. */
    private static NSDictionary infoPlist(byte[] ipa) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ipa))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                if (e.getName().matches("Payload/[^/]+\\.app/Info\\.plist")) {
                    return (NSDictionary) PropertyListParser.parse(zip.readAllBytes());
                }
            }
        } catch (Exception ignored) {
            // not a zip: no app
        }
        return null;
    }
}
