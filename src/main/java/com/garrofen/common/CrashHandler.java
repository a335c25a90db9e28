/*
 * Installs itself as the default handler for uncaught exceptions. On a crash it may show a toast
 * on a helper thread. It writes the pairs in deviceInfo and the stack trace to a log file under
 * logDir when external storage is mounted. It then waits five seconds and kills the process. init
 * should run with a Context before any crash, because the toast uses the context stored there.
 */
package com.garrofen.common;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.garrofen.constants.FXCommonConfig;
import com.garrofen.constants.FileConstants;
import com.garrofen.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    //CrashHandler实例
    private static CrashHandler instance;
    //程序的Context对象
    private Context context;
    //写在日志开头的键值信息
    private Map<String, String> deviceInfo = new HashMap<>();
    //用于格式化日期,作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    /**
     * 保存错误信息到文件中
     */
    private boolean handleException(Throwable ex) {
        // A null throwable returns false and writes nothing; otherwise the result is true even
        // when saveCrashLog fails and returns null.
        if (ex == null)
            return false;

        saveCrashLog(ex);
        return true;
    }

    /**
     * 把键值信息和异常堆栈写入日志文件,返回文件名,写入失败时返回null
     */
    private String saveCrashLog(Throwable ex) {
        // The log text is one "key=value" line per deviceInfo entry, followed by the full stack
        // trace.
        final StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }

        final StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace into a StringWriter turns the trace, including any "Caused by" chains,
        // into plain text that can be appended.
        ex.printStackTrace(pw);
        pw.close();
        sb.append(writer.toString());
        LogUtils.logInfoWithTag("linmuyang","sb:"+sb);
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name holds both the local time to the second and the millisecond timestamp, so
            // two crashes within the same second still get distinct file names.
            String fileName = "exception-" + time + "-" + timestamp + ".log";
            // When storage is not mounted nothing is written, but the file name is still returned
            // as if it had been saved.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = logDir;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The target path is logDir followed directly by the file name, with no separator
                // added here, so logDir must end with one.
                try (FileOutputStream fos = new FileOutputStream(path + fileName)) {
                    fos.write(sb.toString().getBytes());
                }
            }
            return fileName;
        } catch (Exception e) {
            // Any exception while creating the directory or writing the file is only logged, and
            // the method then returns null.
            LogUtils.logErrorWithTag(TAG, "an error occured while writing file..." + e);
        }

        return null;
    }


    /**
     * The same directory is written to in saveCrashLog and named in the crash toast.
     */
    public static final String logDir = FileConstants.CRASH_LOG_DIR;


    /**
     * 异常处理程序来初始化
     */
    public void init(Context context) {
        this.context = context;
        // Every thread that has no handler of its own now routes uncaught exceptions to
        // uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setContext(Context c) {
        // Replaces the context used for the crash toast.
        context = c;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The toast runs on a new thread because the crashing thread sleeps and then dies.
        // Looper.prepare gives that thread the message queue a Toast needs, and Looper.loop keeps
        // it alive while the toast shows. With toasts disabled, the thread ends at once.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                if (FXCommonConfig.getInstance().isCrashToastEnabled()) {
                    Toast.makeText(context, "很抱歉,StaffRecovery出现异常,\n你可以在SD中的\n" + logDir + "\n文件发给Linmuyang协助处理问题,\n5秒后将自动关闭", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }
        }.start();
        try {
            handleException(ex);
            // The five-second pause lets the toast stay visible before the process is killed;
            // System.exit follows killProcess as a second way to end it.
            Thread.sleep(5000);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (InterruptedException e) {
            // If the sleep is interrupted, the error is only logged and neither kill call is
            // reached.
            LogUtils.logErrorWithTag(TAG, "error : " + e);
        }
    }

}
