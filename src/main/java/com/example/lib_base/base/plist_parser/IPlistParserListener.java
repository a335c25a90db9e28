/*
 * Contract for turning string maps and plist objects into framed bytes and back.
 */
package com.example.lib_base.base.plist_parser;

import com.dd.plist.NSObject;

import java.util.HashMap;

public interface IPlistParserListener {
    byte[] encodeMap(HashMap<String, String> data);
    NSObject parsePlist(byte[] buf);
    byte[] serializePlist(NSObject obj);
}
