package stubbox;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

/**
 * Stand-in for the USB inspection box ("DRAROREN", a USB gadget with vendor 0x0525 and product
 * 0xA4AC) and for the iPhone on its cable, neither of which can be had. It sits behind
 * {@link UsbHost}: {@link #plug()} / {@link #unplug()} put it on the phone's USB port or take it
 * away, {@link #plugPhone} / {@link #unplugPhone()} do the same with an iPhone on the box's cable.
 * It reads the app's requests as the app writes them ("SHALOU" + little-endian length + JSON +
 * little-endian CRC32 of the JSON, in pieces of at most 512 bytes) and sends each message to the
 * app as a "SHALOU_START" packet, the JSON in packets of 512 bytes, and a "SHALOU_END" packet.
 * Messages: {TYPE, STATUS (0 = fine), EXPLAIN, UDID, INFO}. Unasked, it reports the iPhone's
 * append/remove, trust and verify status; asked, it answers the verify request with the iPhone's
 * base device info, the connect/trust/verify status requests, each page of the check app's file
 * (PublishApplicationRequest, base64, kept in order from page 0) with its index and the page count,
 * and an install request with the install's progress, when the file it holds has the request's MD5.
 */
public final class InspectionBox implements UsbHost.Peer {
    public static final int VENDOR_ID = 0x0525;
    public static final int PRODUCT_ID = 0xA4AC;
    public static final int PACKET_SIZE = 512;
    private static final byte[] MAGIC = "SHALOU".getBytes(StandardCharsets.US_ASCII);
    private static final int MAX_MESSAGE = 16 << 20;
    private static final AtomicInteger NUMBER = new AtomicInteger();
    private static final Gson GSON = new Gson();

    /** An iPhone on the box's cable. */
    public static final class IPhone {
        public final String productType;
        public final String serialNumber;
        public final String udid;
        public final String imei;
        public final String iosVersion;
        /** MD5 of each package installed through the box, in order. */
        public final List<String> installed = new CopyOnWriteArrayList<>();
        private volatile boolean trusted;
        private InspectionBox box;

        public IPhone(String productType, String serialNumber, String iosVersion) {
            this.productType = productType;
            this.serialNumber = serialNumber;
            this.iosVersion = iosVersion;
            String hex = String.format("%016X", (long) serialNumber.hashCode() * 2654435761L);
            this.udid = "00008110-" + hex.substring(hex.length() - 16);
            this.imei = "35" + String.format("%013d", Math.abs((long) serialNumber.hashCode()) % 10_000_000_000_000L);
        }

        /** The user taps "Trust" on the phone. */
        public void trust() {
            trusted = true;
            InspectionBox b = box;
            if (b != null) {
                b.reportTrusted(this);
            }
        }

        /** The QR text the check app shows once it has run on the phone; null before it is installed. */
        public String checkAppCode() {
            return installed.isEmpty() ? null : "qualityId=QC" + serialNumber;
        }

        Map<String, Object> baseDeviceInfo() {
            Map<String, Object> basic = new LinkedHashMap<>();
            basic.put("ProductType", productType);
            basic.put("UDID", udid);
            basic.put("IMEI", imei);
            basic.put("SerialNumber", serialNumber);
            basic.put("ActivateStatus", true);
            basic.put("RootStatus", false);
            String[] v = (iosVersion + ".0.0").split("\\.");
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("Build", "21E" + v[0] + v[1]);
            version.put("Major", Integer.parseInt(v[0]));
            version.put("Minor", Integer.parseInt(v[1]));
            version.put("Revision", Integer.parseInt(v[2]));
            Map<String, Object> deviceInfo = new LinkedHashMap<>();
            deviceInfo.put("Basic", basic);
            deviceInfo.put("Version", version);
            Map<String, Object> name = new LinkedHashMap<>();
            name.put("Type", "NAME");
            name.put("Name", "型号");
            name.put("Status", "1");
            name.put("SValue", productType);
            name.put("RValue", productType);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("DeviceInfo", deviceInfo);
            info.put("Score", 100);
            info.put("Status", "PASS");
            info.put("CompareArray", Collections.singletonList(name));
            info.put("Online", true);
            info.put("Message", "");
            return info;
        }
    }

    public final UsbDevice device;
    /** Each piece the app wrote, as written. */
    public final List<byte[]> written = new CopyOnWriteArrayList<>();
    /** The JSON of each whole request the box read, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The check app's file the box holds, once all its pages came; null before. */
    public volatile byte[] application;
    private final ByteArrayOutputStream pages = new ByteArrayOutputStream();
    private final BlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "inspection-box");
        t.setDaemon(true);
        return t;
    });
    private IPhone phone;

    public InspectionBox() {
        String serial = String.format("DR%08d", NUMBER.incrementAndGet());
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET_SIZE, 0);
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET_SIZE, 0);
        UsbInterface link = new UsbInterface(0, 0, "DRAROREN", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        link.setEndpoints(new Parcelable[]{out, in});
        UsbConfiguration config = new UsbConfiguration(1, "DRAROREN", 0x80, 250);
        config.setInterfaces(new Parcelable[]{link});
        device = new UsbDevice.Builder("/dev/bus/usb/001/" + String.format("%03d", 10 + NUMBER.get()),
                VENDOR_ID, PRODUCT_ID, UsbConstants.USB_CLASS_PER_INTERFACE, 0, 0, "DRAROREN",
                "Inspection Box", "1.0", new UsbConfiguration[]{config}, serial,
                false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
    }

    /** Onto the phone's USB port. */
    public void plug() {
        UsbHost.plug(device, this);
    }

    /** Off the phone's USB port: what was on its way is lost. */
    public synchronized void unplug() {
        UsbHost.unplug(device);
        toHost.clear();
        pending.reset();
    }

    public synchronized void plugPhone(IPhone p) {
        phone = p;
        p.box = this;
        send(message("DeviceAppendResponse", Collections.singletonMap("ConnectStatus", 1)));
        if (p.trusted) {
            reportTrusted(p);
        } else {
            send(message("DeviceTrustStatusResponse", Collections.singletonMap("TrustStatus", 2)));
        }
    }

    public synchronized void unplugPhone() {
        if (phone == null) {
            return;
        }
        send(message("DeviceRemoveResponse", Collections.singletonMap("ConnectStatus", 0)));
        phone.box = null;
        phone = null;
    }

    private synchronized void reportTrusted(IPhone p) {
        if (phone != p) {
            return;
        }
        send(message("DeviceTrustStatusResponse", Collections.singletonMap("TrustStatus", 0)));
        send(message("DeviceVerifyStatusResponse", Collections.singletonMap("VerifyStatus", true)));
    }

    /** Sends one message to the app. */
    public void send(String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        byte[][] packets = new byte[(data.length + PACKET_SIZE - 1) / PACKET_SIZE + 2][];
        packets[0] = "SHALOU_START".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i * PACKET_SIZE < data.length; i++) {
            packets[i + 1] = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, (i + 1) * PACKET_SIZE));
        }
        packets[packets.length - 1] = "SHALOU_END".getBytes(StandardCharsets.US_ASCII);
        sendPackets(packets);
    }

    /** Puts packets on the IN endpoint as they are. */
    public void sendPackets(byte[]... packets) {
        toHost.addAll(Arrays.asList(packets));
    }

    @Override
    public int toHost(byte[] buffer, int offset, int length, int timeoutMillis) {
        byte[] packet;
        try {
            packet = toHost.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        if (packet == null) {
            return -1;
        }
        int n = Math.min(length, packet.length);
        System.arraycopy(packet, 0, buffer, offset, n);
        return n;
    }

    /**
     * Collects what the app writes and takes out each whole frame: bytes before a "SHALOU" are
     * skipped, a frame whose CRC does not match is dropped.
     */
    @Override
    public synchronized int fromHost(byte[] data, int offset, int length) {
        written.add(Arrays.copyOfRange(data, offset, offset + length));
        pending.write(data, offset, length);
        byte[] buf = pending.toByteArray();
        int at = 0;
        while (true) {
            int start = indexOfMagic(buf, at);
            if (start < 0) {
                at = Math.max(at, buf.length - MAGIC.length + 1);
                break;
            }
            if (buf.length - start < MAGIC.length + 4) {
                at = start;
                break;
            }
            int size = le32(buf, start + MAGIC.length);
            if (size < 0 || size > MAX_MESSAGE) {
                at = start + MAGIC.length;
                continue;
            }
            int body = start + MAGIC.length + 4;
            if (buf.length - body < size + 4) {
                at = start;
                break;
            }
            byte[] json = Arrays.copyOfRange(buf, body, body + size);
            CRC32 crc = new CRC32();
            crc.update(json);
            if ((int) crc.getValue() == le32(buf, body + size)) {
                String request = new String(json, StandardCharsets.UTF_8);
                requests.add(request);
                worker.execute(() -> answer(request));
            }
            at = body + size + 4;
        }
        pending.reset();
        pending.write(buf, at, buf.length - at);
        return length;
    }

    private void answer(String request) {
        JsonObject req = JsonParser.parseString(request).getAsJsonObject();
        String type = req.get("TYPE").getAsString();
        JsonObject info = req.has("INFO") && req.get("INFO").isJsonObject() ? req.getAsJsonObject("INFO") : new JsonObject();
        IPhone p;
        synchronized (this) {
            p = phone;
        }
        switch (type) {
            case "DeviceVerifyRequest":
                send(p != null && p.trusted ? message("DeviceVerifyResponse", p.baseDeviceInfo())
                        : failure("DeviceVerifyResponse", "DEVICE NOT READY"));
                break;
            case "DeviceConnectStatusRequest":
                send(message("DeviceConnectStatusResponse", Collections.singletonMap("ConnectStatus", p == null ? 0 : 1)));
                break;
            case "DeviceTrustStatusRequest":
                send(p == null ? failure("DeviceTrustStatusResponse", "NO DEVICE")
                        : message("DeviceTrustStatusResponse", Collections.singletonMap("TrustStatus", p.trusted ? 0 : 2)));
                break;
            case "DeviceVerifyStatusRequest":
                send(p == null ? failure("DeviceVerifyStatusResponse", "NO DEVICE")
                        : message("DeviceVerifyStatusResponse", Collections.singletonMap("VerifyStatus", p.trusted)));
                break;
            case "PublishApplicationRequest":
                publish(info);
                break;
            case "DeviceApplicationInstallRequest":
                install(p, info.has("fileMd5") && !info.get("fileMd5").isJsonNull() ? info.get("fileMd5").getAsString() : "");
                break;
            default:
                send(failure(type.replaceFirst("Request$", "Response"), "UNSUPPORTED"));
                break;
        }
    }

    /** Keeps a page of the file; a page out of order is refused, the last one completes the file. */
    private synchronized void publish(JsonObject info) {
        int index = Integer.parseInt(info.get("fileIndex").getAsString());
        int total = Integer.parseInt(info.get("fileTotal").getAsString());
        byte[] data = Base64.getDecoder().decode(info.get("fileData").getAsString());
        if (index == 0) {
            pages.reset();
        }
        if (pages.size() != (long) index * Integer.parseInt(info.get("fileSize").getAsString())) {
            send(failure("PublishApplicationResponse", "PAGE OUT OF ORDER"));
            return;
        }
        pages.write(data, 0, data.length);
        if (index + 1 == total) {
            application = pages.toByteArray();
        }
        Map<String, String> ack = new LinkedHashMap<>();
        ack.put("fileIndex", String.valueOf(index));
        ack.put("fileTotal", String.valueOf(total));
        send(message("PublishApplicationResponse", ack));
    }

    /** Installs the file it holds on the phone, when it has that MD5, reporting the progress as it goes. */
    private void install(IPhone p, String md5) {
        byte[] file = application;
        boolean held = file != null && EncryptUtils.encryptMD5ToString(file).equalsIgnoreCase(md5);
        if (p == null || !p.trusted || !held) {
            send(failure("DeviceApplicationInstallResponse", p == null ? "NO DEVICE" : !held ? "NO FILE" : "NOT TRUSTED"));
            return;
        }
        for (int progress = 20; progress <= 100; progress += 20) {
            synchronized (this) {
                if (phone != p) {
                    send(failure("DeviceApplicationInstallResponse", "DEVICE REMOVED"));
                    return;
                }
                if (progress == 100) {
                    p.installed.add(md5);
                }
                send(message("DeviceApplicationInstallResponse", Collections.singletonMap("progress", String.valueOf(progress))));
            }
            sleep(100);
        }
    }

    private synchronized String message(String type, Object info) {
        JsonObject m = new JsonObject();
        m.addProperty("TYPE", type);
        m.addProperty("STATUS", 0);
        m.addProperty("EXPLAIN", "SUCCESS");
        m.addProperty("UDID", phone == null ? "" : phone.udid);
        m.add("INFO", GSON.toJsonTree(info));
        return m.toString();
    }

    private synchronized String failure(String type, String explain) {
        JsonObject m = new JsonObject();
        m.addProperty("TYPE", type);
        m.addProperty("STATUS", 1);
        m.addProperty("EXPLAIN", explain);
        m.addProperty("UDID", phone == null ? "" : phone.udid);
        return m.toString();
    }

    private static int indexOfMagic(byte[] buf, int from) {
        outer:
        for (int i = from; i <= buf.length - MAGIC.length; i++) {
            for (int j = 0; j < MAGIC.length; j++) {
                if (buf[i + j] != MAGIC[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static int le32(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
