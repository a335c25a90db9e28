// Part of the iPhone stand-in (the device can't be had): the USB link between the app and a
// plugged-in IPhone, as shadows of Android's USB host classes on top of Robolectric's own.
package stubiphone;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbRequest;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/**
 * Install with {@code @Config(shadows = {IPhoneUsb.Connection.class, IPhoneUsb.Request.class})}.
 * Transfers on a connection to a plugged-in IPhone go to it as they would over the cable: bulk
 * OUT to its multiplexor, bulk IN and queued requests from it (a request completes with the next
 * transfer the phone sends, written from the buffer's start as the old queue(buffer, length)
 * does), control transfers to its descriptors. Connections to other devices keep Robolectric's
 * behaviour.
 */
public final class IPhoneUsb {
    private IPhoneUsb() {
    }

    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        @RealObject
        private UsbDeviceConnection real;
        private volatile Request request;

        private IPhone phone() {
            UsbDevice device = ReflectionHelpers.getField(real, "mDevice");
            return device == null ? null : IPhone.at(device.getDeviceName());
        }

        @Implementation
        protected boolean setConfiguration(UsbConfiguration configuration) {
            return phone() != null;
        }

        @Implementation
        protected byte[] getRawDescriptors() {
            IPhone phone = phone();
            return phone == null ? null : phone.rawDescriptors();
        }

        @Override
        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            IPhone phone = phone();
            return phone == null ? super.claimInterface(intf, force) : phone.attached();
        }

        @Override
        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            IPhone phone = phone();
            return phone == null ? super.controlTransfer(requestType, request, value, index, buffer, length, timeout)
                    : phone.control(requestType, request, value, index, buffer, length);
        }

        @Override
        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int offset, int length, int timeout) {
            IPhone phone = phone();
            if (phone == null) {
                return super.controlTransfer(requestType, request, value, index, buffer, offset, length, timeout);
            }
            byte[] part = new byte[length];
            int n = phone.control(requestType, request, value, index, part, length);
            if (n > 0) {
                System.arraycopy(part, 0, buffer, offset, n);
            }
            return n;
        }

        @Override
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Override
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            IPhone phone = phone();
            if (phone == null) {
                return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                return phone.bulkIn(buffer, offset, length, timeout > 0 ? timeout : 0);
            }
            return phone.bulkOut(buffer, offset, length);
        }

        @Override
        @Implementation
        protected UsbRequest requestWait() {
            IPhone phone = phone();
            if (phone == null) {
                return super.requestWait();
            }
            return complete(phone, 0);
        }

        @Override
        @Implementation
        protected UsbRequest requestWait(long timeout) throws java.util.concurrent.TimeoutException {
            IPhone phone = phone();
            if (phone == null) {
                return super.requestWait(timeout);
            }
            return complete(phone, timeout);
        }

        private UsbRequest complete(IPhone phone, long timeout) {
            Request r = request;
            if (r == null || r.buffer == null) {
                throw new IllegalStateException("no UsbRequest queued on this connection");
            }
            byte[] data = new byte[r.length];
            int n = phone.bulkIn(data, 0, r.length, timeout);
            if (n < 0) {
                return null;
            }
            ByteBuffer buffer = r.buffer;
            r.buffer = null;
            buffer.position(0);
            buffer.put(data, 0, n);
            return r.real;
        }
    }

    @Implements(UsbRequest.class)
    public static class Request extends ShadowUsbRequest {
        @RealObject
        private UsbRequest real;
        private volatile ByteBuffer buffer;
        private volatile int length;
        private boolean onPhone;

        @Override
        @Implementation
        protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
            Object shadow = Shadow.extract(connection);
            if (shadow instanceof Connection && ((Connection) shadow).phone() != null) {
                ((Connection) shadow).request = this;
                onPhone = true;
                return true;
            }
            return super.initialize(connection, endpoint);
        }

        @Override
        @Implementation
        protected boolean queue(ByteBuffer buffer, int length) {
            if (!onPhone) {
                return super.queue(buffer, length);
            }
            this.buffer = buffer;
            this.length = Math.min(length, buffer.capacity());
            return true;
        }

        @Override
        @Implementation
        protected boolean queue(ByteBuffer buffer) {
            return queue(buffer, buffer.remaining());
        }

        @Override
        @Implementation
        protected void close() {
            if (!onPhone) {
                super.close();
            }
            buffer = null;
        }
    }
}
