/*
 * Sets up working directories and bundled resources for a native library loaded in the static
 * block, tells the library where they are, starts its service and relays its byte callbacks. Data
 * chunks pass through FormatUtil.dispatchTransfer to the IMuxdAction given at initialization, and
 * log bytes go to the logger. One instance is kept in a static field, set at the end of the
 * constructor.
 */
package com.syteno.library;

import android.app.Application;

import com.orhanobut.logger.Logger;

public class JniUtil {
    public Application application;
    private static JniUtil instance;

    private String libDir;
    private String tmpDir;
    private String xanaduDir;
    public IMuxdAction callback;

    /**
     * Creates the lib, tmp and xanadu folders under the app files directory, copies the xanadu
     * assets, and runs chmod -R 700 on each folder through ShellUtil. It then passes the paths to
     * native code before calling startService.
     */
    public JniUtil(Application application, IMuxdAction callback) {
        Logger.t("SyteNo").d("JniUtil.initSyteNo 初始化");
        this.callback = callback;
        this.application = application;
        libDir = application.getFilesDir() + "/lib";
        tmpDir = application.getFilesDir() + "/tmp";
        xanaduDir = application.getFilesDir() + "/xanadu";
        AssetsUtil.ensureDirectory(libDir);
        AssetsUtil.ensureDirectory(tmpDir);
        AssetsUtil.ensureDirectory(xanaduDir);
        AssetsUtil.copyAssets(application, "xanadu", xanaduDir);
        ShellUtil.runCommand("chmod -R 700 " + libDir, false);
        ShellUtil.runCommand("chmod -R 700 " + xanaduDir, false);
        ShellUtil.runCommand("chmod -R 700 " + tmpDir, false);
        this.setLockdowndDirectory(libDir);
        this.setResourcesDirectory(xanaduDir);
        this.setTempDirectory(tmpDir);
        this.startService();
        JniUtil.instance = this;
    }

    /**
     * Logs and returns null until initialize or the constructor has run.
     */
    public static JniUtil getInstance() {
        if (instance == null) {
            Logger.t("SyteNo").d("请先调用 JniUtil.initSyteNo 初始化");
        }
        return instance;
    }

    /**
     * Only the first call constructs the instance; later calls return it and ignore their
     * arguments.
     */
    public static JniUtil initialize(Application application, IMuxdAction callback) {
        if (instance == null) {
            synchronized (JniUtil.class) {
                if (instance == null) {
                    instance = new JniUtil(application, callback);
                }
            }
        }
        return instance;
    }

    static{
        // Runs when the class is first initialized, so the library is loaded before any native
        // method here is called.
        System.loadLibrary("shalou-jni");
    }

    //Native Function
    private native void setLockdowndDirectory(String dictionary);
    private native void setResourcesDirectory(String dictionary);
    private native void setTempDirectory(String dictionary);
    private native void startService();
    public native void xanaduPrivateFunction();
    public native void transferProtocol(byte[] data);
    public native void sytenoDeviceConnect(String value, String devicePath);
    public native void sytenoDeviceDisconnect(String value, String devicePath);

    public void JNICallJavaTransferProtocolCxxJava(byte[] data) {
        Logger.d("收到 jni 消息");
        FormatUtil.getInstance().dispatchTransfer(this.callback, data);
    }

    /**
     * Decodes the bytes with the platform default charset.
     */
    public void JNICallJavaShalouLog(byte[] data) {
        String msgLog = new String(data);
        Logger.t("shalouCLog").d(msgLog);
    }

    /**
     * x and y are unused; the result comes only from SyteNoUtil.
     */
    public int JNICallJavaSum(int x, int y) {
        return SyteNoUtil.getInstance().getFileDescriptor();
    }
}
