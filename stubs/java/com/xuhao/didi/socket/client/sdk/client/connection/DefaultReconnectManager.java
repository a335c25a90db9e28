// Stand-in for OkSocket's DefaultReconnectManager (OkSocket is not served by Maven Central).
package com.xuhao.didi.socket.client.sdk.client.connection;

/**
 * Reconnects after a connection failure or a disconnection the app did not ask for, waiting a
 * little longer each time, up to MAX_ATTEMPTS in a row.
 */
public class DefaultReconnectManager {
    private static final int MAX_ATTEMPTS = 12;
    private static final long BASE_DELAY_MS = 3000;

    private int attempts = 0;

    void onConnected() {
        attempts = 0;
    }

    /**
     * @param cause null when the app itself disconnected; then nothing is retried
     */
    void onLost(final IConnectionManager manager, Exception cause) {
        if (cause == null || attempts >= MAX_ATTEMPTS) {
            return;
        }
        final long delay = BASE_DELAY_MS * (++attempts);
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                return;
            }
            manager.connect();
        }, "OkSocket-reconnect");
        thread.setDaemon(true);
        thread.start();
    }
}
