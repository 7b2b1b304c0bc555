/*
 * Reports whether the device has a connected network right now, using the application context.
 */
package com.telnevan.gaojijiao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnevan.gaojijiao.base.BaseApplication;

public class NetUtils {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, null comes back, which reads as not connected.
        return info != null && info.isConnected();
    }
}
