package cn.prilero.limd.jna

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * JNA binding of the native LIMD library (the "syteno" usbmuxd-like server, pairing, install and
 * the access-key server). The library name is read from the system property "limd.library"
 * (default "limd"), so a run can point it at another build of the library.
 * Integer results: 0 means success unless a function says otherwise.
 */
interface LimdNative : Library {

    /** 1 while the server runs. */
    fun get_server_state(): Int

    /** Runs the server; blocks until it stops and returns its exit code. */
    fun start_syteno_server(flag: Int): Int

    fun limd_install(udid: String, ipaPath: String): Int

    /** 1 when the app with this bundle id is on the device. */
    fun limd_contain_app(udid: String, bundleId: String): Int

    /** The connected device's udid as a C string the caller frees, or null. */
    fun limd_get_udid(): Pointer?

    /** Hands the opened USB device's file descriptor to the server. */
    fun add_android_usb_device(fd: Int): Int

    fun java_usb_disconnect(busNumber: Byte, deviceNumber: Byte)

    /** Starts the access-key service; the key later arrives through the complete callback. */
    fun limd_byb_mini_start_server(udid: String, remoteMessage: String): Int

    /** 0 paired, -17 password protected, -18 user denied, -19 trust dialog pending. */
    fun limd_pair(udid: String): Int

    fun limd_set_complete_callback(callback: CompleteCallback)

    companion object {
        private val loaded: LimdNative by lazy {
            Native.load(System.getProperty("limd.library", "limd"), LimdNative::class.java).also {
                // The hub is an object, so the callback stays reachable for the native side.
                it.limd_set_complete_callback(CompleteCallbackHub)
            }
        }

        @JvmStatic
        fun getInstance(): LimdNative = loaded
    }
}
