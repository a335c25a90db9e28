// Part of the iPhone stand-in (the device can't be had): com.apple.mobile.diagnostics_relay.
package stubiphone;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

/**
 * MobileGestalt answers the keys asked for that the phone knows; IORegistry finds an entry by
 * class or name (only the power source is kept).
 */
final class Diagnostics extends Conn.PlistService {
    private final IPhone phone;

    Diagnostics(IPhone phone) {
        this.phone = phone;
    }

    @Override
    void request(Conn c, NSDictionary m) throws Exception {
        String request = String.valueOf(Lockdownd.text(m, "Request"));
        NSDictionary reply = new NSDictionary();
        switch (request) {
            case "MobileGestalt": {
                NSDictionary answers = new NSDictionary();
                NSObject keys = m.get("MobileGestaltKeys");
                if (keys instanceof NSArray) {
                    for (NSObject key : ((NSArray) keys).getArray()) {
                        String name = ((NSString) key).getContent();
                        if (phone.gestalt.containsKey(name)) {
                            answers.put(name, phone.gestalt.get(name));
                        }
                    }
                }
                answers.put("Status", "Success");
                NSDictionary diagnostics = new NSDictionary();
                diagnostics.put("MobileGestalt", answers);
                reply.put("Diagnostics", diagnostics);
                reply.put("Status", "Success");
                break;
            }
            case "IORegistry": {
                String entry = Lockdownd.text(m, "EntryClass");
                if (entry == null) {
                    entry = Lockdownd.text(m, "EntryName");
                }
                if ("IOPMPowerSource".equals(entry) || "AppleSmartBattery".equals(entry)) {
                    NSDictionary diagnostics = new NSDictionary();
                    diagnostics.put("IORegistry", phone.powerSource);
                    reply.put("Diagnostics", diagnostics);
                    reply.put("Status", "Success");
                } else {
                    reply.put("Status", "Failure");
                }
                break;
            }
            case "Goodbye":
                reply.put("Status", "Success");
                break;
            default:
                reply.put("Status", "UnknownRequest");
        }
        reply(c, reply);
    }
}
