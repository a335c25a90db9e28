// Part of the iPhone stand-in (the device can't be had): com.apple.afc, the media folder.
package stubiphone;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AFC packets: a 40-byte little-endian header ("CFA6LPAA", entire length, this length, packet
 * number, operation), the operation's header data, then its payload. Paths are relative to the
 * media folder; a file is opened as fopen modes 1-6 say ("r", "r+", "w", "w+", "a", "a+").
 */
final class Afc implements Conn.Service {
    private static final int OP_STATUS = 1;
    private static final int OP_DATA = 2;
    private static final int OP_READ_DIR = 3;
    private static final int OP_REMOVE_PATH = 8;
    private static final int OP_MAKE_DIR = 9;
    private static final int OP_GET_FILE_INFO = 10;
    private static final int OP_FILE_OPEN = 13;
    private static final int OP_FILE_OPEN_RES = 14;
    private static final int OP_FILE_WRITE = 16;
    private static final int OP_FILE_CLOSE = 20;
    private static final int OP_REMOVE_PATH_AND_CONTENTS = 34;
    private static final int E_SUCCESS = 0;
    private static final int E_INVALID_ARG = 7;
    private static final int E_OBJECT_NOT_FOUND = 8;
    private static final int E_OBJECT_IS_DIR = 9;
    private static final int E_OP_NOT_SUPPORTED = 15;
    private static final int E_DIR_NOT_EMPTY = 33;

    private final IPhone phone;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final Map<Long, String> handles = new ConcurrentHashMap<>();
    private long nextHandle = 1;

    Afc(IPhone phone) {
        this.phone = phone;
    }

    @Override
    public void onData(Conn c, byte[] data) throws Exception {
        buffer.write(data);
        byte[] all = buffer.toByteArray();
        int pos = 0;
        while (all.length - pos >= 40) {
            ByteBuffer h = ByteBuffer.wrap(all, pos, 40).order(ByteOrder.LITTLE_ENDIAN);
            byte[] magic = new byte[8];
            h.get(magic);
            long entire = h.getLong();
            long thisLength = h.getLong();
            long number = h.getLong();
            long op = h.getLong();
            if (!"CFA6LPAA".equals(new String(magic, StandardCharsets.US_ASCII)) || thisLength < 40 || entire < thisLength) {
                System.err.println("iPhone stand-in: bad AFC packet");
                buffer.reset();
                return;
            }
            if (all.length - pos < entire) {
                break;
            }
            byte[] header = Arrays.copyOfRange(all, pos + 40, pos + (int) thisLength);
            byte[] payload = Arrays.copyOfRange(all, pos + (int) thisLength, pos + (int) entire);
            pos += (int) entire;
            operation(c, number, (int) op, header, payload);
        }
        buffer.reset();
        buffer.write(all, pos, all.length - pos);
    }

    private void operation(Conn c, long number, int op, byte[] header, byte[] payload) throws Exception {
        switch (op) {
            case OP_READ_DIR: {
                String dir = normalize(string(header, 0));
                if (!phone.dirs.contains(dir)) {
                    status(c, number, E_OBJECT_NOT_FOUND);
                    return;
                }
                ByteArrayOutputStream names = new ByteArrayOutputStream();
                for (String name : children(dir)) {
                    names.write(name.getBytes(StandardCharsets.UTF_8));
                    names.write(0);
                }
                send(c, number, OP_DATA, new byte[0], names.toByteArray());
                return;
            }
            case OP_GET_FILE_INFO: {
                String path = normalize(string(header, 0));
                byte[] file = phone.files.get(path);
                if (file == null && !phone.dirs.contains(path)) {
                    status(c, number, E_OBJECT_NOT_FOUND);
                    return;
                }
                String info = "st_size\0" + (file == null ? 0 : file.length) + "\0st_ifmt\0" + (file == null ? "S_IFDIR" : "S_IFREG") + "\0";
                send(c, number, OP_DATA, new byte[0], info.getBytes(StandardCharsets.UTF_8));
                return;
            }
            case OP_REMOVE_PATH:
            case OP_REMOVE_PATH_AND_CONTENTS: {
                String path = normalize(string(header, 0));
                if (phone.files.remove(path) != null) {
                    status(c, number, E_SUCCESS);
                } else if (!phone.dirs.contains(path) || path.isEmpty()) {
                    status(c, number, path.isEmpty() ? E_INVALID_ARG : E_OBJECT_NOT_FOUND);
                } else if (!children(path).isEmpty() && op == OP_REMOVE_PATH) {
                    status(c, number, E_DIR_NOT_EMPTY);
                } else {
                    phone.files.keySet().removeIf(p -> p.startsWith(path + "/"));
                    phone.dirs.removeIf(p -> p.equals(path) || p.startsWith(path + "/"));
                    status(c, number, E_SUCCESS);
                }
                return;
            }
            case OP_MAKE_DIR: {
                String path = normalize(string(header, 0));
                if (phone.files.containsKey(path)) {
                    status(c, number, E_OBJECT_NOT_FOUND);
                    return;
                }
                for (String p = path; !p.isEmpty(); p = parent(p)) {
                    phone.dirs.add(p);
                }
                status(c, number, E_SUCCESS);
                return;
            }
            case OP_FILE_OPEN: {
                long mode = ByteBuffer.wrap(header, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
                String path = normalize(string(header, 8));
                if (phone.dirs.contains(path)) {
                    status(c, number, E_OBJECT_IS_DIR);
                    return;
                }
                boolean exists = phone.files.containsKey(path);
                if (mode < 1 || mode > 6) {
                    status(c, number, E_INVALID_ARG);
                    return;
                }
                if ((mode == 1 || mode == 2) && !exists || !exists && !phone.dirs.contains(parent(path))) {
                    status(c, number, E_OBJECT_NOT_FOUND);
                    return;
                }
                if (mode == 3 || mode == 4 || !exists) {
                    phone.files.put(path, new byte[0]);
                }
                long handle;
                synchronized (this) {
                    handle = nextHandle++;
                }
                handles.put(handle, path);
                send(c, number, OP_FILE_OPEN_RES, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(handle).array(), new byte[0]);
                return;
            }
            case OP_FILE_WRITE: {
                String path = handles.get(ByteBuffer.wrap(header, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong());
                if (path == null) {
                    status(c, number, E_INVALID_ARG);
                    return;
                }
                byte[] old = phone.files.getOrDefault(path, new byte[0]);
                byte[] grown = Arrays.copyOf(old, old.length + payload.length);
                System.arraycopy(payload, 0, grown, old.length, payload.length);
                phone.files.put(path, grown);
                status(c, number, E_SUCCESS);
                return;
            }
            case OP_FILE_CLOSE:
                status(c, number, handles.remove(ByteBuffer.wrap(header, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong()) == null
                        ? E_INVALID_ARG : E_SUCCESS);
                return;
            default:
                status(c, number, E_OP_NOT_SUPPORTED);
        }
    }

    private TreeSet<String> children(String dir) {
        TreeSet<String> names = new TreeSet<>();
        String prefix = dir.isEmpty() ? "" : dir + "/";
        for (String p : phone.files.keySet()) {
            if (p.startsWith(prefix) && p.indexOf('/', prefix.length()) < 0) {
                names.add(p.substring(prefix.length()));
            }
        }
        for (String p : phone.dirs) {
            if (!p.isEmpty() && p.startsWith(prefix) && p.indexOf('/', prefix.length()) < 0 && !p.equals(dir)) {
                names.add(p.substring(prefix.length()));
            }
        }
        return names;
    }

    private void status(Conn c, long number, long code) throws Exception {
        send(c, number, OP_STATUS, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(code).array(), new byte[0]);
    }

    private void send(Conn c, long number, int op, byte[] header, byte[] payload) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(40 + header.length + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("CFA6LPAA".getBytes(StandardCharsets.US_ASCII)).putLong(40 + header.length + payload.length)
                .putLong(40 + header.length).putLong(number).putLong(op).put(header).put(payload);
        c.send(b.array());
    }

    /** A C string: up to the first NUL, else to the end. */
    private static String string(byte[] b, int offset) {
        int end = offset;
        while (end < b.length && b[end] != 0) {
            end++;
        }
        return new String(b, offset, end - offset, StandardCharsets.UTF_8);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/").replaceAll("^(\\./|/)+", "").replaceAll("/$", "");
        return p.equals(".") ? "" : p;
    }

    private static String parent(String path) {
        int i = path.lastIndexOf('/');
        return i < 0 ? "" : path.substring(0, i);
    }
}
