package stubbox;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an iPhone plugged straight into the phone's USB port (not to be had), as the native
 * Apple-USB link (libshalou-jni, stubs/native/shalou-jni.c) reaches it. {@link #plug()} puts it on
 * the USB host ({@link UsbHost}) as an Apple device whose USB serial number is its UDID without the
 * dash. Each file descriptor the app takes from a connection to it is a link to the phone (a UNIX
 * socket here, where a phone has the kernel's USB device file), on which the phone answers frames of
 * big-endian length + JSON: GetValue (its identity), Pair (the "Trust this computer?" dialog until
 * its user taps Trust) and Install (the package's Size, then the package in parts, each answered
 * with PercentComplete; the MD5 of the whole package is kept as installed).
 */
public final class DirectIPhone implements UsbHost.Peer {
    public final String productType;
    public final String serialNumber;
    public final String iosVersion;
    public final String udid;
    public final String imei;
    public final UsbDevice device;
    /** MD5 of each package installed, in order. */
    public final List<String> installed = new CopyOnWriteArrayList<>();
    private final List<SocketChannel> links = new CopyOnWriteArrayList<>();
    private final List<SocketChannel> hostEnds = new CopyOnWriteArrayList<>();
    private volatile boolean trusted;
    private volatile boolean asked;
    private ServerSocketChannel cable;

    public DirectIPhone(String productType, String serialNumber, String iosVersion) {
        this.productType = productType;
        this.serialNumber = serialNumber;
        this.iosVersion = iosVersion;
        String hex = String.format("%016X", (long) serialNumber.hashCode() * 2654435761L);
        this.udid = "00008110-" + hex.substring(hex.length() - 16);
        this.imei = "35" + String.format("%013d", Math.abs((long) serialNumber.hashCode()) % 10_000_000_000_000L);
        String usbSerial = udid.replace("-", "");
        device = new UsbDevice.Builder("/dev/bus/usb/001/" + (100 + Math.abs(serialNumber.hashCode() % 800)), 0x05ac, 0x12a8,
                0, 0, 0, "Apple Inc.", "iPhone", "1.0", new UsbConfiguration[0], usbSerial, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return usbSerial;
                    }
                });
    }

    /** Onto the phone's USB port. */
    public void plug() {
        UsbHost.plug(device, this);
    }

    /** Off the port: the phone's ends of its links close. */
    public synchronized void unplug() throws IOException {
        UsbHost.unplug(device);
        for (SocketChannel link : links) {
            link.close();
        }
        links.clear();
    }

    /** The user taps "Trust" on the phone. */
    public void trust() {
        trusted = true;
    }

    public boolean trustDialogShowing() {
        return asked && !trusted;
    }

    /** The QR text the check app shows once it has run on the phone; null before it is installed. */
    public String checkAppCode() {
        return installed.isEmpty() ? null : "qualityId=QC" + serialNumber;
    }

    /** The native link does the phone's traffic over its file descriptor, none through bulk transfers. */
    @Override
    public int fromHost(byte[] data, int offset, int length) {
        return -1;
    }

    @Override
    public int toHost(byte[] buffer, int offset, int length, int timeoutMillis) {
        return -1;
    }

    /** A new link to the phone; the host's end stays open for the app, which owns it. */
    @Override
    public synchronized int fileDescriptor() {
        try {
            if (cable == null) {
                Path dir = Files.createTempDirectory("iphone");
                dir.toFile().deleteOnExit();
                cable = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(dir.resolve("usb")));
            }
            SocketChannel host = SocketChannel.open(cable.getLocalAddress());
            SocketChannel end = cable.accept();
            hostEnds.add(host);
            links.add(end);
            Thread t = new Thread(() -> serve(end), "direct-iphone");
            t.setDaemon(true);
            t.start();
            return ReflectionHelpers.getField(host, "fdVal");
        } catch (IOException e) {
            return -1;
        }
    }

    private void serve(SocketChannel link) {
        try {
            while (true) {
                JsonObject req = JsonParser.parseString(new String(read(link), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject answer = new JsonObject();
                switch (req.get("Request").getAsString()) {
                    case "GetValue": {
                        JsonObject values = new JsonObject();
                        values.addProperty("UniqueDeviceID", udid);
                        values.addProperty("ProductType", productType);
                        values.addProperty("ProductVersion", iosVersion);
                        values.addProperty("BuildVersion", "21E" + iosVersion.replace(".", ""));
                        values.addProperty("SerialNumber", serialNumber);
                        values.addProperty("InternationalMobileEquipmentIdentity", imei);
                        answer.add("Values", values);
                        break;
                    }
                    case "Pair":
                        asked = true;
                        if (trusted) {
                            answer.addProperty("Result", "Success");
                        } else {
                            answer.addProperty("Error", "PairingDialogResponsePending");
                        }
                        break;
                    case "Install":
                        if (!trusted) {
                            answer.addProperty("Error", "InvalidHostID");
                            break;
                        }
                        write(link, "{\"Status\":\"ReceivingPackage\"}");
                        receivePackage(link, req.get("Size").getAsLong());
                        continue;
                    default:
                        answer.addProperty("Error", "UnknownRequest");
                        break;
                }
                write(link, answer.toString());
            }
        } catch (Exception gone) {
            // unplugged, or the host closed its end
        }
    }

    private void receivePackage(SocketChannel link, long size) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        long received = 0;
        while (received < size) {
            byte[] part = read(link);
            md5.update(part);
            received += part.length;
            if (received >= size) {
                StringBuilder hex = new StringBuilder();
                for (byte b : md5.digest()) {
                    hex.append(String.format("%02x", b));
                }
                installed.add(hex.toString());
            }
            write(link, "{\"PercentComplete\":" + received * 100 / size + "}");
        }
    }

    private static byte[] read(SocketChannel link) throws IOException {
        ByteBuffer length = ByteBuffer.allocate(4);
        fill(link, length);
        ByteBuffer data = ByteBuffer.allocate(length.getInt(0));
        fill(link, data);
        return data.array();
    }

    private static void fill(SocketChannel link, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            if (link.read(buffer) < 0) {
                throw new IOException("closed");
            }
        }
    }

    private static void write(SocketChannel link, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data);
        frame.flip();
        while (frame.hasRemaining()) {
            link.write(frame);
        }
    }
}
