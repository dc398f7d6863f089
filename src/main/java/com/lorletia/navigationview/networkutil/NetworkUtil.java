/*
 * Answers two questions from system services: whether the active network is connected, and whether
 * any foreground process lists this app's package. Each call queries the service afresh and keeps
 * no state between calls.
 */
package com.lorletia.navigationview.networkutil;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * Static checks for network connectivity and for whether this app is in the foreground.
 */
public class NetworkUtil {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager oConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which the next line treats as not connected.
        NetworkInfo oActiveNetwork = oConnectivityManager.getActiveNetworkInfo();
        return oActiveNetwork != null && oActiveNetwork.isConnected();
    }

    /**
     * True when no running process holding this app's package has foreground importance.
     */
    public static boolean isAppIsInBackground(Context context) {
        // Starts at true and only a match clears it, so an empty process list means background.
        boolean isInBackground = true;
        ActivityManager oActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = oActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // Only exactly foreground importance counts; a process at visible or service
            // importance still leaves the result true.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }
}
