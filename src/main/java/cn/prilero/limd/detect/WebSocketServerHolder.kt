/*
 * Keeps one process-wide WebSocket server and the current device session, and starts, stops and
 * restarts them. start launches a non-daemon thread. That thread builds a DeviceWebSocketServer on
 * localhost at the current port, installs TLS from a keystore asset and blocks in run(). Any
 * failure there schedules a delayed restart. The running flag pairs start with stop, so a repeated
 * call does nothing until the other one has run. DeviceWebSocketServer sets the session through
 * setConnection when a client connects, and stop closes and clears both the server and the
 * session.
 */
package cn.prilero.limd.detect

import cn.prilero.limd.connect.AppleDeviceConnectListener
import com.blankj.utilcode.util.CloseUtils
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.Logger
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread
import org.java_websocket.server.CustomSSLWebSocketServerFactory
import org.java_websocket.server.WebSocketServer

/**
 * 使用单例保存 WebSocketServer 实例。
 */
object WebSocketServerHolder {
    /**
     * This is the default port. A new value takes effect only on the next start, because the
     * address is built inside ServerStartTask.
     */
    private var port = 33520
    private var server: WebSocketServer? = null
    private var connection: DeviceSession? = null
    /**
     * True from a successful start until stop. compareAndSet makes each transition happen only
     * once, even with concurrent callers.
     */
    private val running = AtomicBoolean(false)

    fun getServer(): WebSocketServer? {
        return server
    }

    fun setServer(server: WebSocketServer?) {
        WebSocketServerHolder.server = server
    }

    internal fun getConnection(): DeviceSession? {
        return connection
    }

    internal fun setConnection(value: DeviceSession?) {
        connection = value
    }

    fun getPort(): Int {
        return port
    }

    fun setPort(port: Int) {
        WebSocketServerHolder.port = port
    }

    fun start() {
        if (!running.compareAndSet(false, true)) return
        // A priority of -1 and a null name and class loader leave the thread defaults unchanged.
        // The thread stays busy for the server's lifetime because run() blocks.
        thread(
            start = true,
            isDaemon = false,
            contextClassLoader = null,
            name = null,
            priority = -1,
            block = ServerStartTask
        )
    }

    fun stop() {
        // Returns early when not running, so a second stop, or a stop before any start, closes
        // nothing.
        if (!running.compareAndSet(true, false)) return
        server?.stop()
        // The connection is closed quietly, so an exception while closing does not prevent the
        // fields from being cleared.
        CloseUtils.closeIOQuietly(connection)
        server = null
        connection = null
    }

    private fun configureSsl(server: WebSocketServer) {
        // 加载 keystore
        val keyStore = KeyStore.getInstance("PKCS12").apply {
            val inputStream = Utils.getApp().resources.assets.open("ssl.jks")
            val password = "KEYSTORE_PASSWORD".toCharArray()
            inputStream.use { load(it, password) }
        }
        // 初始化 KeyManagerFactory
        val kmf: KeyManagerFactory =
            KeyManagerFactory.getInstance("X509").apply {
                val password = "KEYSTORE_PASSWORD".toCharArray()
                init(keyStore, password)
            }
        // 初始化 TrustManagerFactory
        val tmf = TrustManagerFactory.getInstance("X509").apply {
            init(keyStore)
        }
        // 初始化 SSLContext
        val sslContext = SSLContext.getInstance("TLS").apply {
            init(kmf.keyManagers, tmf.trustManagers, null)
        }
        // 平台默认配置
        val engine = sslContext.createSSLEngine()
        // 从默认列表中移除指定的加密套件和协议
        val cipherSuites = engine.enabledCipherSuites.toMutableList()
            .apply { remove("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256") }
        val protocols = engine.enabledProtocols.toMutableList()
            .apply { remove("SSLv3") }
        val sslFactory = CustomSSLWebSocketServerFactory(
            sslContext, protocols.toTypedArray(), cipherSuites.toTypedArray()
        )
        // 设置给 WebSocketServer
        server.setWebSocketFactory(sslFactory)
    }

    /**
     * Runs DelayedRestartTask through safeInvoke, which stops the server, waits delayMillis (200
     * by default), then starts it again.
     */
    fun stopWithDelay(delayMillis: Long = 200L) {
        AppleDeviceConnectListener.ListenerDefaults.safeInvoke(block = DelayedRestartTask(delayMillis))
    }

    private val ServerStartTask = fun() {
        try {
            val inetSocketAddress = InetSocketAddress("localhost", getPort())
            // Each attempt creates a fresh server object. SSL must be configured before run(),
            // which blocks this thread until the server stops.
            setServer(DeviceWebSocketServer(inetSocketAddress))
            getServer()?.setReuseAddr(true)
            getServer()?.let { configureSsl(it) }
            getServer()?.run()
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.e(e, "BybMineServerSocket start thread error")
            // Any failure, including a bind or keystore error, leads to a stop followed by a
            // restart after the default delay.
            stopWithDelay()
        }
    }
}
