/*
 * Stops the holder's server, sleeps delayMillis on the calling thread, then starts the server
 * again.
 */
package cn.prilero.limd.detect

/** 延迟重启服务 */
class DelayedRestartTask(private val delayMillis: Long) : () -> Unit {
    override fun invoke() {
        WebSocketServerHolder.stop()
        Thread.sleep(delayMillis)
        WebSocketServerHolder.start()
    }
}
