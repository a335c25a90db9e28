/*
 * Runs the native server on one background daemon thread and reports its state. start claims the
 * running flag with compareAndSet, so overlapping calls launch at most one thread; that thread
 * creates the directories, blocks in the native start call, then clears the flag so a later start
 * can launch again.
 */
package cn.prilero.limd

import android.content.Context
import cn.prilero.limd.jna.LimdNative
import com.blankj.utilcode.util.FileUtils
import com.orhanobut.logger.Logger
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

object SytenoServer {
    private val running = AtomicBoolean(false)

    /**
     * Asks the native side only while the flag is set; a stopped or never-started server reads
     * false without a native call.
     */
    fun isRunning(): Boolean {
        return if (running.get()) {
            LimdNative.getInstance().get_server_state() == 1
        } else false
    }

    fun start(context: Context) {
        if (running.compareAndSet(false, true)) {
            thread(
                name = "Syteno-Server",
                priority = 10,
                isDaemon = true,
                block = ServerThread(context)
            )
        }
    }

    private class ServerThread(private val context: Context) : () -> Unit {
        override fun invoke() {
            FileUtils.createOrExistsDir(context.filesDir.absolutePath + "/var/run")
            FileUtils.createOrExistsDir(context.cacheDir.absolutePath + "/var/lib")
            // Blocks until the server stops
            val result = LimdNative.getInstance().start_syteno_server(0)
            running.set(false)
            Logger.d("Syteno-Server Stop(result code = $result) !!!!!!!!!!!!!")
        }
    }

}
