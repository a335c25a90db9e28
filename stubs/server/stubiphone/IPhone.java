// Stand-in for an iPhone on the USB cable (the device can't be had): Apple's USB multiplexor
// interface, usbmux with its TCP inside, and lockdownd with the services the app uses behind it.
package stubiphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.Parcelable;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One iPhone: its identity and data (seed values below), what lockdownd and the services keep
 * (pairings, the media folder AFC sees, installed apps), and the usbmux side of its USB
 * multiplexor interface. Host bulk OUT transfers are taken as a byte stream of mux packets and
 * answered at once; the answers wait, one mux packet per transfer, for bulk IN reads.
 * {@link #plugIn} puts it on Robolectric's USB host (with {@link IPhoneUsb}'s shadows installed).
 */
public final class IPhone {
    static final int APPLE_VENDOR_ID = 0x05AC;
    static final int PRODUCT_ID = 0x12A8;
    static final int PROTO_VERSION = 0;
    static final int PROTO_SETUP = 2;
    static final int PROTO_TCP = 6;
    static final int TH_FIN = 0x01;
    static final int TH_SYN = 0x02;
    static final int TH_RST = 0x04;
    static final int TH_ACK = 0x10;
    /** Largest TCP payload the phone puts in one mux packet. */
    private static final int MAX_PAYLOAD = 8192;
    private static final byte[] UNPLUGGED = new byte[0];
    private static final Map<String, IPhone> PLUGGED = new ConcurrentHashMap<>();

    public final String udid = "00008101-001C2D3E4F506172";
    /** Newer iPhones give their UDID without the dash as USB serial number. */
    public final String usbSerial = udid.replace("-", "");
    final KeyPair deviceKey;
    final NSDictionary values = new NSDictionary();
    final NSDictionary diskUsage = new NSDictionary();
    final NSDictionary gestalt = new NSDictionary();
    final NSDictionary powerSource = new NSDictionary();
    final byte[] sysCfg;

    /** The media folder AFC serves: files by path, and the folders ("" is its root). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Set<String> dirs = ConcurrentHashMap.newKeySet();
    /** Installed apps: bundle id → Info.plist. */
    public final Map<String, NSDictionary> apps = new ConcurrentHashMap<>();
    final Lockdownd lockdownd;

    /** Listening mux ports → the service a connection to it gets. */
    final Map<Integer, Conn.Listener> listeners = new ConcurrentHashMap<>();
    private final Map<Long, Conn> conns = new ConcurrentHashMap<>();
    private final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
    private final Object inLock = new Object();
    private byte[] current;
    private int currentOffset;
    private int txSeq;
    private int lastHostSeq;
    private UsbDevice usbDevice;
    private volatile boolean attached;

    public IPhone() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        deviceKey = generator.generateKeyPair();

        values.put("UniqueDeviceID", udid);
        values.put("DeviceName", "张三的iPhone");
        values.put("DeviceClass", "iPhone");
        values.put("ProductName", "iPhone OS");
        values.put("ProductType", "iPhone13,2");
        values.put("ProductVersion", "17.5.1");
        values.put("BuildVersion", "21F90");
        values.put("BasebandVersion", "4.50.06");
        values.put("SerialNumber", "F2LDKQ0PQ6L4");
        values.put("ModelNumber", "MGJ93");
        values.put("RegionInfo", "CH/A");
        values.put("MLBSerialNumber", "F3X0463015LPQ6L1A");
        values.put("InternationalMobileEquipmentIdentity", "356789101112135");
        values.put("InternationalMobileEquipmentIdentity2", "356789101112143");
        values.put("WiFiAddress", "a4:83:e7:12:34:56");
        values.put("BluetoothAddress", "a4:83:e7:12:34:57");
        values.put("EthernetAddress", "a4:83:e7:12:34:58");
        values.put("DeviceColor", "1");
        values.put("ActivationState", "Activated");
        values.put("DevicePublicKey", Lockdownd.rsaPublicKeyPem(deviceKey.getPublic()).getBytes(StandardCharsets.US_ASCII));

        diskUsage.put("TotalDiskCapacity", 128_000_000_000L);
        diskUsage.put("TotalDataCapacity", 110_493_442_048L);
        diskUsage.put("AmountDataAvailable", 61_221_339_136L);

        gestalt.put("RegulatoryModelNumber", "A2404");
        gestalt.put("SerialNumber", "F2LDKQ0PQ6L4");
        gestalt.put("ModelNumber", "MGJ93");
        gestalt.put("RegionInfo", "CH/A");
        gestalt.put("MLBSerialNumber", "F3X0463015LPQ6L1A");
        gestalt.put("BatterySerialNumber", "F5D0371A2KJQ7XJ4");
        gestalt.put("WifiAddress", "a4:83:e7:12:34:56");
        gestalt.put("BluetoothAddress", "a4:83:e7:12:34:57");
        gestalt.put("EthernetMacAddress", "a4:83:e7:12:34:58");
        gestalt.put("DeviceColor", "1");
        gestalt.put("DeviceHousingColor", 1);
        gestalt.put("marketing-name", "iPhone 12");
        gestalt.put("PxEDp0oOasJ92F/V7YBa8A", new NSData("C3F0426ADPJQ1K2A5".getBytes(StandardCharsets.UTF_8)));
        gestalt.put("ProductType", "iPhone13,2");
        gestalt.put("qlcdNkarcGLcbW3HvBhwaA", "DN80471RJQ1JQ93BQ");
        gestalt.put("nWFV2qG2TjSuH7vZFCdi4w", "DN80480GVF1JQ94AP");

        powerSource.put("Serial", "F5D0371A2KJQ7XJ4");
        powerSource.put("DeviceName", "bq40z651");
        powerSource.put("CycleCount", 312);
        powerSource.put("DesignCapacity", 2815);
        powerSource.put("FullChargeCapacity", 2443);
        powerSource.put("MaxCapacity", 2443);
        powerSource.put("CurrentCapacity", 2125);
        powerSource.put("IsCharging", false);

        sysCfg = SysCfg.build(new String[][]{
                {"SrNm", "F2LDKQ0PQ6L4"}, {"Mod#", "MGJ93"}, {"Regn", "CH/A"}, {"RMd#", "A2404"},
                {"MLB#", "F3X0463015LPQ6L1A"}, {"Batt", "F5D0371A2KJQ7XJ4"}, {"CLHS", "1"},
                {"FCMS", "DN80471RJQ1JQ93BQ"}, {"BCMS", "DN80480GVF1JQ94AP"}, {"NSrN", "C3F0426ADPJQ1K2A5"}},
                new byte[][]{{(byte) 0xa4, (byte) 0x83, (byte) 0xe7, 0x12, 0x34, 0x56}, {(byte) 0xa4, (byte) 0x83, (byte) 0xe7, 0x12, 0x34, 0x57}},
                new String[]{"WMac", "BMac"});

        dirs.add("");
        dirs.add("DCIM");
        dirs.add("Downloads");
        lockdownd = new Lockdownd(this);
        listeners.put(Lockdownd.PORT, c -> lockdownd.accept(c));
    }

    /** The phone whose USB device has this name, while plugged in. */
    static IPhone at(String deviceName) {
        return PLUGGED.get(deviceName);
    }

    /**
     * Plugs the phone into the Android device: it shows on the USB host with permission given
     * (the user allowed this app the phone) and the system's attach broadcast goes out.
     */
    public UsbDevice plugIn(Context context) {
        UsbEndpoint in = new UsbEndpoint(0x85, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint out = new UsbEndpoint(0x04, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", 6, 1, 1);
        ptp.setEndpoints(new Parcelable[0]);
        UsbInterface mux = new UsbInterface(1, 0, "Apple USB Multiplexor", 0xFF, 0xFE, 2);
        mux.setEndpoints(new Parcelable[]{out, in});
        UsbConfiguration photos = new UsbConfiguration(1, "PTP", 0xC0, 250);
        photos.setInterfaces(new Parcelable[]{ptp});
        UsbConfiguration full = new UsbConfiguration(4, "PTP + Apple Mobile Device", 0xC0, 250);
        full.setInterfaces(new Parcelable[]{ptp, mux});
        usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", APPLE_VENDOR_ID, PRODUCT_ID, 0, 0, 0,
                "Apple Inc.", "iPhone", "17.05", new UsbConfiguration[]{photos, full}, usbSerial,
                false, false, false, false, false).build(new IUsbSerialReader() {
                    @Override
                    public String getSerial(String packageName) {
                        return usbSerial;
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
        attached = true;
        PLUGGED.put(usbDevice.getDeviceName(), this);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbDevice, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
        return usbDevice;
    }

    public void unplug(Context context) {
        if (!attached) {
            return;
        }
        attached = false;
        toHost.offer(UNPLUGGED);
        PLUGGED.remove(usbDevice.getDeviceName());
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(usbDevice);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
    }

    /** The user taps "Trust" in the dialog the last pairing attempt brought up. */
    public void tapTrust() {
        lockdownd.trustPending();
    }

    /** True while the phone shows the "Trust this computer?" dialog. */
    public boolean trustDialogShowing() {
        return lockdownd.pendingHost() != null;
    }

    /** The file AFC holds at path (relative to the media folder), or null. */
    public byte[] file(String path) {
        return files.get(Afc.normalize(path));
    }

    boolean attached() {
        return attached;
    }

    // ---- USB ------------------------------------------------------------------------------

    /** The device descriptor, then the configurations' (the host reads iSerialNumber at 16). */
    byte[] rawDescriptors() {
        return new byte[]{18, 1, 0x00, 0x02, 0, 0, 0, 64, (byte) 0xAC, 0x05, (byte) 0xA8, 0x12, 0x05, 0x17, 1, 2, 3, 4};
    }

    /** Standard GET_DESCRIPTOR requests for string descriptors; anything else is stalled. */
    int control(int requestType, int request, int value, int index, byte[] buffer, int length) {
        if (requestType != 0x80 || request != 6 || (value >> 8) != 3) {
            return -1;
        }
        byte[] descriptor;
        int stringIndex = value & 0xFF;
        if (stringIndex == 0) {
            descriptor = new byte[]{4, 3, 0x09, 0x04};
        } else {
            String text = stringIndex == 1 ? "Apple Inc." : stringIndex == 2 ? "iPhone" : stringIndex == 3 ? usbSerial : null;
            if (text == null) {
                return -1;
            }
            byte[] utf16 = text.getBytes(StandardCharsets.UTF_16LE);
            descriptor = new byte[2 + utf16.length];
            descriptor[0] = (byte) descriptor.length;
            descriptor[1] = 3;
            System.arraycopy(utf16, 0, descriptor, 2, utf16.length);
        }
        int n = Math.min(length, descriptor.length);
        System.arraycopy(descriptor, 0, buffer, 0, n);
        return n;
    }

    /** A bulk OUT transfer: bytes of the host's mux packets. */
    synchronized int bulkOut(byte[] data, int offset, int length) {
        if (!attached) {
            return -1;
        }
        if (length <= 0) {
            return 0;
        }
        fromHost.write(data, offset, length);
        byte[] buffered = fromHost.toByteArray();
        int pos = 0;
        while (buffered.length - pos >= 8) {
            int packetLength = be32(buffered, pos + 4);
            if (packetLength < 8 || buffered.length - pos < packetLength) {
                break;
            }
            try {
                packet(Arrays.copyOfRange(buffered, pos, pos + packetLength));
            } catch (Exception e) {
                e.printStackTrace();
            }
            pos += packetLength;
        }
        fromHost.reset();
        fromHost.write(buffered, pos, buffered.length - pos);
        return length;
    }

    /**
     * A bulk IN transfer: the next bytes of the mux packet waiting for the host, at most length;
     * -1 when none comes within timeoutMs (0 waits while the phone is plugged in) or unplugged.
     */
    int bulkIn(byte[] buffer, int offset, int length, long timeoutMs) {
        synchronized (inLock) {
            return takeIn(buffer, offset, length, timeoutMs);
        }
    }

    private int takeIn(byte[] buffer, int offset, int length, long timeoutMs) {
        try {
            if (current == null) {
                byte[] next = timeoutMs > 0 ? toHost.poll(timeoutMs, TimeUnit.MILLISECONDS) : toHost.take();
                if (next == null || next == UNPLUGGED) {
                    if (next == UNPLUGGED) {
                        toHost.offer(UNPLUGGED);
                    }
                    return -1;
                }
                current = next;
                currentOffset = 0;
            }
            int n = Math.min(length, current.length - currentOffset);
            System.arraycopy(current, currentOffset, buffer, offset, n);
            currentOffset += n;
            if (currentOffset == current.length) {
                current = null;
            }
            return n;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    // ---- usbmux and its TCP ---------------------------------------------------------------

    private void packet(byte[] p) throws Exception {
        switch (be32(p, 0)) {
            case PROTO_VERSION:
                // the host asks for version 2 (major, minor, padding after the 8-byte header)
                toHost.offer(ByteBuffer.allocate(20).putInt(PROTO_VERSION).putInt(20).putInt(2).putInt(0).putInt(0).array());
                break;
            case PROTO_SETUP:
                break;
            case PROTO_TCP:
                lastHostSeq = ((p[12] & 0xFF) << 8) | (p[13] & 0xFF);
                tcp(p, 16);
                break;
            default:
                System.err.println("iPhone stand-in: unknown mux protocol " + be32(p, 0));
        }
    }

    private void tcp(byte[] p, int off) throws Exception {
        int sport = ((p[off] & 0xFF) << 8) | (p[off + 1] & 0xFF);
        int dport = ((p[off + 2] & 0xFF) << 8) | (p[off + 3] & 0xFF);
        int seq = be32(p, off + 4);
        int flags = p[off + 13] & 0xFF;
        int headerLength = ((p[off + 12] & 0xFF) >> 4) * 4;
        byte[] payload = Arrays.copyOfRange(p, off + headerLength, p.length);
        long key = ((long) sport << 16) | dport;
        Conn c = conns.get(key);
        if ((flags & TH_RST) != 0) {
            conns.remove(key);
            return;
        }
        if ((flags & TH_SYN) != 0) {
            Conn.Listener listener = listeners.get(dport);
            Conn conn = new Conn(this, sport, dport);
            conn.ack = seq + 1;
            if (listener == null) {
                sendTcp(conn, TH_RST | TH_ACK, new byte[0]);
                return;
            }
            if (dport != Lockdownd.PORT) {
                listeners.remove(dport);
            }
            conns.put(key, conn);
            sendTcp(conn, TH_SYN | TH_ACK, new byte[0]);
            conn.seq = 1;
            conn.service = listener.accept(conn);
            return;
        }
        if (c == null) {
            return;
        }
        if ((flags & TH_FIN) != 0) {
            c.ack = seq + payload.length + 1;
            sendTcp(c, TH_FIN | TH_ACK, new byte[0]);
            conns.remove(key);
            return;
        }
        if (payload.length == 0) {
            return;
        }
        if (seq != c.ack) {
            // a segment out of sequence is not taken in; the host's data is lost to the service
            System.err.println("iPhone stand-in: port " + dport + " got seq " + seq + ", expected " + c.ack);
            return;
        }
        c.ack += payload.length;
        c.receive(payload);
    }

    /** Sends data to the host over c, split into mux packets of at most MAX_PAYLOAD. */
    synchronized void sendTcp(Conn c, int flags, byte[] data) {
        int offset = 0;
        do {
            int n = Math.min(MAX_PAYLOAD, data.length - offset);
            ByteBuffer b = ByteBuffer.allocate(16 + 20 + n).order(ByteOrder.BIG_ENDIAN);
            b.putInt(PROTO_TCP).putInt(16 + 20 + n).putInt(0xfeedface)
                    .putShort((short) txSeq++).putShort((short) lastHostSeq);
            b.putShort((short) c.dport).putShort((short) c.sport).putInt(c.seq).putInt(c.ack)
                    .put((byte) 0x50).put((byte) flags).putShort((short) 0x200).putShort((short) 0).putShort((short) 0);
            b.put(data, offset, n);
            toHost.offer(b.array());
            c.seq += n;
            offset += n;
        } while (offset < data.length);
    }

    static int be32(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }
}
