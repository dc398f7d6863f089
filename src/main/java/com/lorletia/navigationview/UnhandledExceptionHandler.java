/*
 * On an uncaught exception, appends the stack trace to a timestamped text file in a DriveXLogs
 * folder on external storage, then passes the exception on to the handler that was the default
 * when the class was loaded.
 */
package com.lorletia.navigationview;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

class UnhandledExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {
    /**
     * Captured once at class initialisation; if no default was set then, uncaughtException throws
     * NullPointerException after the log is written.
     */
    private static final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        writeStackTrace(ex);
        handler.uncaughtException(thread, ex);
    }

    private void writeStackTrace(Throwable e) {
        // A fixed pattern: a locale's date may hold slashes (read as folders) or colons, which some
        // storage refuses in a file name.
        String timeStamp =  new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date(System.currentTimeMillis()));
        String path = Environment.getExternalStorageDirectory()+File.separator+"DriveXLogs"+File.separator+timeStamp+".txt";
        File logFile = new File(path);
        if(!logFile.getParentFile().exists()) {
            // mkdirs creates any missing parent folders as well; its result is not checked, so a
            // failure surfaces as an exception when the stream opens.
            logFile.getParentFile().mkdirs();
        }
        // Any failure while writing is swallowed so that the chained handler below still runs.
        try {
            FileOutputStream fos = new FileOutputStream(new File(path),true);
            PrintStream ps = new PrintStream(fos);
            e.printStackTrace(ps);
            ps.close();
        } catch (Exception ignored) {
        }
    }
}
