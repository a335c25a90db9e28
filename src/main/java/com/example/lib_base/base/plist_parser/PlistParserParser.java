/*
 * Converts between dd-plist objects and frames made of a 4-byte big-endian length followed by
 * plist bytes. encodeMap puts a string map into one dictionary and passes it to serializePlist,
 * which emits an XML frame. parsePlist undoes this, parsing only the payload of the last frame
 * read before the data ends or a length does not fit. getInstance lazily creates one shared
 * instance that holds no state.
 */
package com.example.lib_base.base.plist_parser;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.example.lib_base.base.protocol.ProtocolParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PlistParserParser implements IPlistParserListener {

    private static PlistParserParser instance;

    /**
     * Stores value most significant byte first, so 0x01020304 becomes 01 02 03 04.
     */
    private void writeIntBigEndian(byte[] buf, int pos, int value) {
        buf[pos] = (byte) ((value>>24) & 0xFF);
        buf[pos+1] = (byte) ((value>>16) & 0xFF);
        buf[pos+2] = (byte) ((value>>8) & 0xFF);
        buf[pos+3] = (byte) ((value) & 0xFF);
    }


    @Override
    public byte[] encodeMap(HashMap<String, String> map) {
        NSDictionary root = new NSDictionary();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            root.put(entry.getKey(), entry.getValue());
        }
        return serializePlist(root);
    }

    @Override
    public NSObject parsePlist(byte[] buf) {
        try(ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            int size = buf.length;
            int offset = 0;
            byte[] buffer = buf;
            // walk the length-prefixed chunks; the last complete payload stays in bos
            do {
                if (size < 4) {
                    break;
                }
                int s = ProtocolParser.readBigEndianInt(buffer, offset);
                // A length that is negative or runs past the remaining bytes ends the walk. bos
                // then keeps the previous frame's payload, or stays empty if no frame fit.
                if (s < 0 || s > size - 4) {
                    break;
                }
                size -= s + 4;
                offset += s + 4;
                bos.reset();
                // offset already points past the payload, so offset - s is its first byte.
                // Example: a 23-byte buffer holding frames of 10 and 5 bytes first copies bytes
                // 4-13, then after the reset copies bytes 18-22.
                bos.write(buffer, offset - s, s);
            } while (size > 0);
            ByteArrayInputStream mi = new ByteArrayInputStream(bos.toByteArray());
            NSObject pl = PropertyListParser.parse(mi);
            mi.close();
            return pl;
        } catch (IOException | PropertyListFormatException | ParseException | ParserConfigurationException | SAXException e) {
            // Parse and I/O failures print a stack trace and return null. A null buf throws
            // NullPointerException, which is not caught.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] serializePlist(NSObject obj) {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            PropertyListParser.saveAsXML(obj, bos);
            // add trailing \n
            bos.write(new byte[]{0x0A});
            byte[] ba = bos.toByteArray();
            byte[] heard = new byte[4];
            // The prefix counts the XML plus the trailing newline: 200 bytes of XML give a prefix
            // of 201 (00 00 00 C9) and a 205-byte result.
            writeIntBigEndian(heard, 0, ba.length);
            bos.reset();
            bos.write(heard);
            bos.write(ba);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same framing as serializePlist, but with the binary plist encoding and no trailing
     * newline.
     */
    public byte[] serializeBinaryPlist(NSObject obj) {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            PropertyListParser.saveAsBinary(obj, bos);
            byte[] ba = bos.toByteArray();
            byte[] heard = new byte[4];
            writeIntBigEndian(heard, 0, ba.length);
            bos.reset();
            bos.write(heard);
            bos.write(ba);
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private PlistParserParser() {
    }

    public static PlistParserParser getInstance() {
        if(instance == null){
            instance = new PlistParserParser();
        }
        return instance;
    }
}
