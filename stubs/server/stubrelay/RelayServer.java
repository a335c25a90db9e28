// Stand-in for the remote iPhone relay server (the real one can't be had): the TCP end of the
// app's USB relay (IosSocketActionManager) and the status web socket of ConnectStateActivity.
package stubrelay;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * On this machine. The relay: frames of a 4-byte big-endian length, a 2-byte command and the body;
 * INIT (1) names the phone (udid) and the user, IOS_DATA (0) carries raw USB bulk data of the
 * phone both ways. Once a phone is announced, the server speaks usbmux to it through the relay,
 * connects to its lockdownd and reads its UniqueDeviceID: the same as announced, the phone is
 * authorised and the user's status socket gets AppResponse (18); else FailGetInfo (7). Status
 * messages (deviceStatusEnum 1 when the relay came up) wait for the user's socket if it is not
 * open yet. {@link #start()} points the app's settings ios.relay.host/port and ios.relay.ws here.
 */
public final class RelayServer implements AutoCloseable {
    private static final Gson GSON = new Gson();
    private static final short CMD_IOS_DATA = 0;
    private static final short CMD_INIT = 1;

    private final ServerSocket relay;
    private final StatusSocket status;
    /** Status messages per user id, in the order sent. */
    private final Map<String, List<String>> sent = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final Map<String, List<String>> waiting = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    public RelayServer() throws IOException {
        relay = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        status = new StatusSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    public RelayServer start() throws InterruptedException {
        status.setReuseAddr(true);
        status.start();
        synchronized (status) {
            while (status.getPort() == 0) {
                status.wait(100);
            }
        }
        Thread accept = new Thread(this::acceptLoop, "relay-accept");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("ios.relay.host", "127.0.0.1");
        System.setProperty("ios.relay.port", String.valueOf(relay.getLocalPort()));
        System.setProperty("ios.relay.ws", "ws://127.0.0.1:" + status.getPort() + "/status");
        return this;
    }

    /** deviceStatusEnum of every status message sent to the user, in order. */
    public List<Integer> statuses(String userId) {
        List<Integer> codes = new ArrayList<>();
        for (String m : sent.getOrDefault(userId, new ArrayList<>())) {
            codes.add(GSON.fromJson(m, JsonObject.class).get("deviceStatusEnum").getAsInt());
        }
        return codes;
    }

    @Override
    public void close() throws Exception {
        running = false;
        relay.close();
        status.stop(1000);
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = relay.accept();
                Thread t = new Thread(() -> serve(s), "relay-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Link link = new Link(s);
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                int length = in.readInt();
                short command = in.readShort();
                byte[] body = new byte[length];
                in.readFully(body);
                if (command == CMD_INIT) {
                    JsonObject init = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                    Thread t = new Thread(() -> link.authorise(init), "relay-usbmux");
                    t.setDaemon(true);
                    t.start();
                } else if (command == CMD_IOS_DATA) {
                    link.fromPhone(body);
                }
            }
        } catch (IOException e) {
            // the app closed the relay
        }
    }

    private void push(JsonObject init, int deviceStatus, String uniqueDeviceId, String productType) {
        String userId = init.get("userId").getAsString();
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("appStatus", 0);
        bean.put("deviceId", init.get("deviceID").getAsInt());
        bean.put("deviceStatusEnum", deviceStatus);
        bean.put("deviceType", init.get("device").getAsString());
        bean.put("installStatus", null);
        bean.put("manufacturerName", init.get("manufacturerName").getAsString());
        bean.put("orderId", "");
        bean.put("productId", init.get("productID").getAsInt());
        bean.put("productType", productType);
        bean.put("reportResult", "");
        bean.put("uniqueDeviceId", uniqueDeviceId);
        bean.put("userId", userId);
        bean.put("vendorId", init.get("vendorId").getAsInt());
        String message = GSON.toJson(bean);
        sent.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
        synchronized (sockets) {
            WebSocket socket = sockets.get(userId);
            if (socket != null && socket.isOpen()) {
                socket.send(message);
            } else {
                waiting.computeIfAbsent(userId, k -> new ArrayList<>()).add(message);
            }
        }
    }

    /** One relay connection: the phone at its other end, spoken to as a usbmux host. */
    private final class Link {
        private final Socket socket;
        private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
        private int txSeq;
        private int seq;
        private int ack;

        Link(Socket socket) {
            this.socket = socket;
        }

        /** Bulk data from the phone: reassembled into mux packets. */
        synchronized void fromPhone(byte[] data) {
            stream.write(data, 0, data.length);
            byte[] all = stream.toByteArray();
            int pos = 0;
            while (all.length - pos >= 8) {
                int length = ByteBuffer.wrap(all, pos + 4, 4).getInt();
                if (length < 8 || all.length - pos < length) {
                    break;
                }
                packets.offer(Arrays.copyOfRange(all, pos, pos + length));
                pos += length;
            }
            stream.reset();
            stream.write(all, pos, all.length - pos);
        }

        void authorise(JsonObject init) {
            push(init, 1, init.get("udid").getAsString(), "");
            try {
                toPhone(ByteBuffer.allocate(20).putInt(0).putInt(20).putInt(2).putInt(0).putInt(0).array());
                next(0);
                toPhone(muxHeader(2, 17).put((byte) 7).array());
                tcp(0x02, new byte[0]);
                byte[] synAck = next(6);
                ack = ByteBuffer.wrap(synAck, 16 + 4, 4).getInt() + 1;
                seq = 1;
                tcp(0x10, new byte[0]);
                String udid = getValue("UniqueDeviceID");
                String productType = getValue("ProductType");
                push(init, udid.equals(init.get("udid").getAsString()) ? 18 : 7, udid, productType);
            } catch (Exception e) {
                push(init, 7, init.get("udid").getAsString(), "");
            }
        }

        private String getValue(String key) throws Exception {
            NSDictionary request = new NSDictionary();
            request.put("Label", "relay");
            request.put("Request", "GetValue");
            request.put("Key", key);
            byte[] xml = request.toXMLPropertyList().getBytes(StandardCharsets.UTF_8);
            tcp(0x10, ByteBuffer.allocate(4 + xml.length).putInt(xml.length).put(xml).array());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            while (reply.size() < 4 || reply.size() < 4 + ByteBuffer.wrap(reply.toByteArray(), 0, 4).getInt()) {
                byte[] p = next(6);
                int headerLength = ((p[16 + 12] & 0xFF) >> 4) * 4;
                reply.write(p, 16 + headerLength, p.length - 16 - headerLength);
                ack += p.length - 16 - headerLength;
            }
            byte[] all = reply.toByteArray();
            NSDictionary answer = (NSDictionary) PropertyListParser.parse(Arrays.copyOfRange(all, 4, all.length));
            return ((NSString) answer.get("Value")).getContent();
        }

        private void tcp(int flags, byte[] payload) throws IOException {
            ByteBuffer b = muxHeader(6, 16 + 20 + payload.length);
            b.putShort((short) 50001).putShort((short) 62078).putInt(seq).putInt(ack)
                    .put((byte) 0x50).put((byte) flags).putShort((short) 0x200).putInt(0).put(payload);
            toPhone(b.array());
            seq += payload.length;
        }

        private ByteBuffer muxHeader(int protocol, int length) {
            return ByteBuffer.allocate(length).putInt(protocol).putInt(length).putInt(0xfeedface)
                    .putShort((short) txSeq++).putShort((short) 0xFFFF);
        }

        /** The next mux packet of this protocol from the phone (others are skipped). */
        private byte[] next(int protocol) throws Exception {
            while (true) {
                byte[] p = packets.poll(10, TimeUnit.SECONDS);
                if (p == null) {
                    throw new IOException("the phone did not answer through the relay");
                }
                if (ByteBuffer.wrap(p, 0, 4).getInt() == protocol
                        && (protocol != 6 || ByteBuffer.wrap(p, 16 + 2, 2).getShort() == (short) 50001)) {
                    return p;
                }
            }
        }

        private void toPhone(byte[] muxPacket) throws IOException {
            synchronized (socket) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(muxPacket.length);
                out.writeShort(CMD_IOS_DATA);
                out.write(muxPacket);
                out.flush();
            }
        }
    }

    private final class StatusSocket extends WebSocketServer {
        StatusSocket(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String resource = handshake.getResourceDescriptor();
            int i = resource.indexOf("userId=");
            if (i < 0) {
                conn.close();
                return;
            }
            String userId = resource.substring(i + "userId=".length()).split("&")[0];
            conn.setAttachment(userId);
            synchronized (sockets) {
                sockets.put(userId, conn);
                for (String m : waiting.getOrDefault(userId, new ArrayList<>())) {
                    conn.send(m);
                }
                waiting.remove(userId);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Object userId = conn.getAttachment();
            if (userId != null) {
                sockets.remove(userId.toString(), conn);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
