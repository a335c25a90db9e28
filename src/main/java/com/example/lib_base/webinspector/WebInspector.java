/*
 * Sends dictionaries to the web inspector device service through lockdown, after start() has
 * opened it on a new mux connection. sendMessage serializes the dictionary to a binary plist and
 * cuts the bytes into chunks of at most maxChunkSize. Each chunk goes out in its own wrapper
 * dictionary: earlier chunks under WIRPartialMessageKey and the last one under WIRFinalMessageKey.
 */
package com.example.lib_base.webinspector;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WebInspector implements IWebInspector {

    public final String SERVICE_NAME = "com.apple.webinspector";
    /**
     * Chunk size limit in bytes. A message of exactly this length goes out as one final chunk,
     * because the test is length <= maxChunkSize.
     */
    private final int maxChunkSize = 8096;

    private ILockDown lockdown;
    private MuxConnection connection;

    public WebInspector(ILockDown lockdown) {
        this.lockdown = lockdown;
    }

    @Override
    public void start() throws Exception {
        connection = new MuxConnection.Builder()
                .setSrcPort(1)
                .setState(MuxConnState.CONN_CONNECTING)
                .setSeq(0)
                .setAck(0)
                .setLastAckSent(0)
                .setLocalWindow(0x00020000)
                .setSeqBase(0)
                .setPendingBytes(49116)
                .build();
        lockdown.startService(SERVICE_NAME, connection);
    }

    @Override
    public NSDictionary receive() {

        return null;
    }

    @Override
    public int sendMessage(NSDictionary info) {
        int offset = 0;
        int length = 0;
        byte[] data = new byte[0];
        // If serialization throws, data stays empty and length stays 0, so the loop sends one
        // final message holding empty data.
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            PropertyListParser.saveAsBinary(info, os);
            data = os.toByteArray();
            length = data.length;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // One dictionary is reused for every chunk. Each put replaces the previous partial chunk,
        // and the partial key is removed before the final one is set, so each send carries a
        // single key.
        NSDictionary dic = new NSDictionary();
        // length counts the bytes not yet sent and offset marks the next byte to copy. Example:
        // 20000 bytes go out as an 8096-byte partial, another 8096-byte partial, then a 3808-byte
        // final chunk from offset 16192, which leaves length at 0 and breaks the loop.
        while (true) {
            // the last chunk is sent as the final message, earlier ones as partial messages
            boolean isEnd = length <= maxChunkSize;
            NSData d = null;
            if (isEnd) {
                try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                    os.write(data, offset, length);
                    d = new NSData(os.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dic.remove("WIRPartialMessageKey");
                dic.put("WIRFinalMessageKey",d);
                offset = offset + length;
                length -= length;
            } else {
                try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                    os.write(data, offset, maxChunkSize);
                    d = new NSData(os.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dic.put("WIRPartialMessageKey",d);
                offset=offset+maxChunkSize;
                length-=maxChunkSize;
            }
            lockdown.send(dic,false);

            if (length > 0) {
                continue;
            }else {
                break;
            }
        }

        // Returns 0 whatever lockdown.send reported.
        return 0;
    }
}
