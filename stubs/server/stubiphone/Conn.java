// Part of the iPhone stand-in (the device can't be had): a TCP connection inside usbmux.
package stubiphone;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * One connection from a host port to a phone service. Once TLS is started (lockdownd after
 * StartSession, SSL services from their first byte) the phone is the TLS server and the service
 * sees only the plain bytes.
 */
final class Conn {
    final IPhone phone;
    final int sport;
    final int dport;
    int seq;
    int ack;
    Service service;
    private SSLEngine tls;
    private ByteBuffer netIn = ByteBuffer.allocate(0);

    Conn(IPhone phone, int sport, int dport) {
        this.phone = phone;
        this.sport = sport;
        this.dport = dport;
    }

    /** From here on the connection is TLS; the host's certificate is checked by context. */
    void startTls(SSLContext context) {
        tls = context.createSSLEngine();
        tls.setUseClientMode(false);
        tls.setNeedClientAuth(true);
    }

    boolean isTls() {
        return tls != null;
    }

    void receive(byte[] payload) throws Exception {
        if (tls == null) {
            service.onData(this, payload);
            return;
        }
        ByteBuffer grown = ByteBuffer.allocate(netIn.remaining() + payload.length);
        grown.put(netIn).put(payload).flip();
        netIn = grown;
        try {
            while (true) {
                SSLEngineResult.HandshakeStatus status = tls.getHandshakeStatus();
                if (status == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                    Runnable task;
                    while ((task = tls.getDelegatedTask()) != null) {
                        task.run();
                    }
                    continue;
                }
                if (status == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                    wrapAndSend(ByteBuffer.allocate(0), false);
                    continue;
                }
                ByteBuffer plain = ByteBuffer.allocate(tls.getSession().getApplicationBufferSize());
                SSLEngineResult result = tls.unwrap(netIn, plain);
                if (plain.position() > 0) {
                    service.onData(this, Arrays.copyOf(plain.array(), plain.position()));
                }
                if (result.getStatus() != SSLEngineResult.Status.OK
                        || (result.bytesConsumed() == 0 && result.bytesProduced() == 0
                        && tls.getHandshakeStatus() == status)) {
                    break;
                }
            }
        } catch (SSLException e) {
            // the handshake failed (e.g. a certificate not of this pairing): send the alert, drop it
            System.err.println("iPhone stand-in: TLS on port " + dport + " refused: " + e.getMessage());
            wrapAndSend(ByteBuffer.allocate(0), false);
            tls = null;
            service = (c, data) -> { };
        }
    }

    /** Sends plain bytes to the host, through TLS when it is on. */
    void send(byte[] data) throws SSLException {
        if (tls == null) {
            phone.sendTcp(this, IPhone.TH_ACK, data);
        } else {
            wrapAndSend(ByteBuffer.wrap(data), true);
        }
    }

    private void wrapAndSend(ByteBuffer plain, boolean all) throws SSLException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        do {
            ByteBuffer net = ByteBuffer.allocate(tls.getSession().getPacketBufferSize());
            SSLEngineResult result = tls.wrap(plain, net);
            out.write(net.array(), 0, net.position());
            if (result.getStatus() != SSLEngineResult.Status.OK) {
                break;
            }
        } while (all && plain.hasRemaining());
        if (out.size() > 0) {
            phone.sendTcp(this, IPhone.TH_ACK, out.toByteArray());
        }
    }

    /** A listening port: gives each connection made to it its service. */
    interface Listener {
        Service accept(Conn c) throws Exception;
    }

    /** What runs behind a port: gets the connection's plain bytes. */
    interface Service {
        void onData(Conn c, byte[] data) throws Exception;
    }

    /**
     * A service that speaks plists, each framed by a 4-byte big-endian length (XML or binary in,
     * XML out), as lockdownd and most services do.
     */
    abstract static class PlistService implements Service {
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        @Override
        public void onData(Conn c, byte[] data) throws Exception {
            buffer.write(data);
            byte[] all = buffer.toByteArray();
            int pos = 0;
            while (all.length - pos >= 4) {
                int length = IPhone.be32(all, pos);
                if (all.length - pos - 4 < length) {
                    break;
                }
                NSObject message = PropertyListParser.parse(Arrays.copyOfRange(all, pos + 4, pos + 4 + length));
                pos += 4 + length;
                request(c, (NSDictionary) message);
            }
            buffer.reset();
            buffer.write(all, pos, all.length - pos);
        }

        abstract void request(Conn c, NSDictionary message) throws Exception;

        static void reply(Conn c, NSDictionary message) throws SSLException {
            byte[] xml = message.toXMLPropertyList().getBytes(StandardCharsets.UTF_8);
            c.send(ByteBuffer.allocate(4 + xml.length).putInt(xml.length).put(xml).array());
        }
    }
}
