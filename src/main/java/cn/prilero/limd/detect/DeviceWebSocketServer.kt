package cn.prilero.limd.detect

import android.content.pm.PackageManager
import android.os.Build
import cn.prilero.limd.utils.ProcessUtil
import com.blankj.utilcode.util.Utils
import com.orhanobut.logger.Logger
import java.net.BindException
import java.net.InetSocketAddress
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

class DeviceWebSocketServer(address: InetSocketAddress) : WebSocketServer(address) {
    @Volatile
    private var currentConn: WebSocket? = null
    /**
     * 当客户端连接关闭时调用，关闭并清除当前会话。
     *
     * @param conn 关闭的 WebSocket 连接对象，可能为 null
     * @param code 关闭的状态码（1000 表示正常关闭）
     * @param reason 关闭原因
     * @param remote 是否由远程端（客户端）关闭
     */
    override fun onClose(
        conn: WebSocket?, code: Int, reason: String?, remote: Boolean
    ) {
        Logger.d("BybMineServerSocket onClose($code,$reason,$remote)")
        synchronized(this) {
            if (conn != null && conn !== currentConn) return
            currentConn = null
            WebSocketServerHolder.getConnection()?.close()
            WebSocketServerHolder.setConnection(null)
        }
    }

    /**
     * 当发生错误时调用。
     * 注意：此方法不一定绑定到某个具体连接，conn 可能为 null。
     *
     * @param conn 引发错误的连接对象，可能为 null（如服务端启动失败、连接建立前错误）
     * @param ex 发生的异常信息
     */
    override fun onError(conn: WebSocket?, ex: Exception?) {
        // ❗ 这里的 conn 可能为 null，调用 conn 的方法可能会触发 NullPointerException
        ex?.printStackTrace()
        Logger.e(ex, "BybMineServerSocket onError")
        // 如果 conn 为 null 且为绑定异常，延迟重启服务
        if (conn == null && ex is BindException) {
            WebSocketServerHolder.stopWithDelay()
        }
    }

    /**
     * 当收到客户端发送的消息时调用，交给当前会话处理。
     *
     * @param conn 当前消息来源的连接对象
     * @param message 接收到的字符串消息，可能为 null
     */
    override fun onMessage(
        conn: WebSocket?, message: String?
    ) {
        if (message != null) {
            WebSocketServerHolder.getConnection()?.handleMessage(message)
        }
    }

    /**
     * 当有新的客户端连接建立时触发。
     * 关闭旧会话并为新连接创建会话。
     *
     * @param conn 新建立的 WebSocket 连接对象
     * @param handshake 客户端发起的握手请求信息
     */
    override fun onOpen(conn: WebSocket?, handshake: ClientHandshake?) {
        if (conn == null) return
        synchronized(this) {
            currentConn = conn
            WebSocketServerHolder.getConnection()?.close()
            WebSocketServerHolder.setConnection(DeviceSession(conn, DeviceEventReporter(conn)))
        }

        val pm = Utils.getApp().packageManager
        val hasUsbHostFeature = pm?.hasSystemFeature(PackageManager.FEATURE_USB_HOST) ?: false

        // ✅ Android 7.0 以上：hasSystemFeature + VERSION.SDK_INT 条件下才调用 kill
        val isUsbHostSupported = hasUsbHostFeature && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

        if (isUsbHostSupported) {
            ProcessUtil.killGalleryProcessesAsync()
        } else {
            WebSocketServerHolder.getConnection()?.onDetectStarted()
        }
    }

    /**
     * 当 WebSocket 服务启动成功时调用。
     */
    override fun onStart() {
        Logger.d("BybMineServerSocket onStart")
    }
}
