/*
 * Reads and writes strings in the private preferences file "edu", reached through the application
 * instance. It only works after BaseApplication.onCreate has run.
 */
package com.telnevan.exam_gk.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnevan.gaojijiao.base.BaseApplication;

/**
 * The app's stored strings; a missing key reads as "".
 */
public class EduSharedPreferences {

    private static SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences("edu", Context.MODE_PRIVATE);
    }

    public static String getValue(String key) {
        return preferences().getString(key, "");
    }

    public static void setValue(String key, String value) {
        // apply updates memory at once, so a getValue right after this sees the new value.
        preferences().edit().putString(key, value).apply();
    }
}
