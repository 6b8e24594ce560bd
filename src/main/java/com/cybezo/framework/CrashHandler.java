/*
 * Process-wide uncaught-exception handler that appends each crash's stack trace to a dated log
 * file. In release builds it then restarts the app at the splash screen; in other builds it passes
 * the crash to the handler that was installed before. init must be called with the application to
 * install this handler and remember the previous one. Each log entry holds a timestamp line plus
 * the trace of the throwable and of every cause in its chain.
 */
package com.cybezo.framework;

import android.content.Intent;

import com.cybezo.CybezoApplication;
import com.cybezo.SplashPageActivity;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.utils.AppDebug;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly, so getInstance returns this object unless the public field has been set to
     * null.
     */
    public static CrashHandler instance = new CrashHandler();
    private CybezoApplication application;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private String buildCrashLog(Throwable t) {
        StringBuilder builder = new StringBuilder();
        // Leading blank lines separate entries, because every crash of a day is appended to the
        // same file.
        builder.append("\r\n").append("\r\n");
        builder.append("Exception occured at ").append(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append(
                "\r\n");
        if (null != t) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            try {
                t.printStackTrace(pw);
                Throwable subThrowable = t.getCause();
                // Follows the getCause chain until it reaches null, printing each throwable's full
                // trace into the same buffer.
                while (null != subThrowable) {
                    subThrowable.printStackTrace(pw);
                    subThrowable = subThrowable.getCause();
                }
                builder.append(sw.toString());
            } finally {
                try {
                    if (null != sw) {
                        sw.close();
                    }
                    if (null != pw) {
                        pw.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    private void writeLog(String content) {
        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;
        try {
            String dirPath = CybezoFileCache.getLogDirPath();
            String fileDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // Files are named crash-yyyyMMdd.log, so all crashes of one day share a file.
            String fileName = "crash-" + fileDate + ".log";
            File file = new File(dirPath + File.separator + fileName);
            // If the file is missing and cannot be created, the error is logged and the crash is
            // not recorded. createNewFile throws IOException when the directory is missing, and
            // the catch below prints that exception.
            if (!file.exists() && !file.createNewFile()) {
                AppDebug.logError("CrashHandler", "文件创建失败，可能是没有存储卡");
                return;
            }
            // Opened in append mode, so earlier crashes of the same day are kept.
            writer = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(content, 0, content.length() - 1);
            bufferedWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void restartApp() {
        if (application != null) {
            application.finishAllActivities();
        }
        Intent intent = new Intent(application, SplashPageActivity.class);
        // NEW_TASK is required to start an activity from the application context; CLEAR_TASK
        // removes the old back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        // Ends the crashed process once the restart has been requested.
        System.exit(0);
    }

    public void init(CybezoApplication application) {
        this.application = application;
        // The previous handler is kept for non-release builds, where uncaughtException forwards to
        // it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AppDebug.logDebug("CrashHandler", " =============================>>>>>> throwable " + throwable);
        throwable.printStackTrace();
        String logText = buildCrashLog(throwable);
        writeLog(logText);
        // Release builds restart the app; others hand the crash to the previous handler.
        if (AppDebug.isRelease()) {
            restartApp();
        } else {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
