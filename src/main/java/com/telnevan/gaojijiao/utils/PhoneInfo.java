/*
 * Describes the app and the device as strings: the app label, the version code, and the maker,
 * model and Android release.
 */
package com.telnevan.gaojijiao.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PhoneInfo {

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when no label is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVerCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package cannot be found. "0" keeps the result numeric.
            return "0";
        }
    }

    public static String getDeviceInfo(Context context) {
        // The parts are joined with spaces: maker M, model X and release 9 give "M X Android 9".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
