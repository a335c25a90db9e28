// Stand-in for OkSocket's ISendable (OkSocket is not served by Maven Central).
package com.xuhao.didi.core.iocore.interfaces;

/**
 * Something the connection can write: parse() gives the exact bytes to send.
 */
public interface ISendable {
    byte[] parse();
}
