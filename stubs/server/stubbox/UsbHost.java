package stubbox;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the phone's USB host side (the system's USB service, its permission dialog and the
 * cable), on top of Robolectric's USB shadows. A run plugs a device with {@link #plug}: it is
 * listed by UsbManager and the attach broadcast goes out; a permission request is answered as a
 * user tapping "allow"; bulk transfers on a connection to it reach its {@link Peer} (OUT: data
 * the app sends, IN: data the device has for the app), and so does a connection's file
 * descriptor. {@link #unplug} takes it away with the
 * detach broadcast. Tests that use it name the two shadows in {@code @Config(shadows = ...)}.
 */
public final class UsbHost {
    /** The device end of the cable. */
    public interface Peer {
        /** The app wrote these bytes to an OUT endpoint; returns the count taken. */
        int fromHost(byte[] data, int offset, int length);

        /** The app reads an IN endpoint: fills the buffer, or returns -1 when nothing comes within the timeout. */
        int toHost(byte[] buffer, int offset, int length, int timeoutMillis);

        /** A connection's file descriptor for the device (what a native library drives it through), or -1. */
        default int fileDescriptor() {
            return -1;
        }
    }

    private static final Map<String, Peer> PEERS = new ConcurrentHashMap<>();
    /** Every device plugged here, gone or not. */
    private static final Set<String> KNOWN = ConcurrentHashMap.newKeySet();

    private UsbHost() {
    }

    public static void plug(UsbDevice device, Peer peer) {
        PEERS.put(device.getDeviceName(), peer);
        KNOWN.add(device.getDeviceName());
        ShadowUsbManager usb = Shadow.extract(usbManager());
        usb.addOrUpdateUsbDevice(device, false);
        app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    public static void unplug(UsbDevice device) {
        ShadowUsbManager usb = Shadow.extract(usbManager());
        usb.removeUsbDevice(device);
        PEERS.remove(device.getDeviceName());
        app().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static UsbManager usbManager() {
        return (UsbManager) app().getSystemService(Context.USB_SERVICE);
    }

    /** UsbManager with the system's permission dialog, which the user answers with "allow". */
    @Implements(UsbManager.class)
    public static class Manager extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            if (device == null || !getDeviceList().containsKey(device.getDeviceName())) {
                return;
            }
            grantPermission(device);
            Intent answer = new Intent()
                    .putExtra(UsbManager.EXTRA_DEVICE, device)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
            try {
                pi.send(app(), 0, answer);
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A connection whose bulk transfers go to the plugged device's peer; connections to devices
     * not plugged here keep Robolectric's behaviour.
     */
    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        @RealObject
        private UsbDeviceConnection real;

        @Resetter
        public static void reset() {
            PEERS.clear();
            KNOWN.clear();
        }

        @Override
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            UsbDevice device = ReflectionHelpers.getField(real, "mDevice");
            if (device == null || !KNOWN.contains(device.getDeviceName())) {
                return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
            }
            Peer peer = PEERS.get(device.getDeviceName());
            if (peer == null) {
                // gone from the cable: the transfer fails
                return -1;
            }
            return endpoint.getDirection() == UsbConstants.USB_DIR_OUT
                    ? peer.fromHost(buffer, offset, length)
                    : peer.toHost(buffer, offset, length, timeout);
        }

        @Implementation
        protected int getFileDescriptor() {
            UsbDevice device = ReflectionHelpers.getField(real, "mDevice");
            Peer peer = device == null ? null : PEERS.get(device.getDeviceName());
            return peer == null ? -1 : peer.fileDescriptor();
        }

        @Override
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }
    }
}
