/*
 * Builds request addresses from two stored values: the base address goes in front and the token
 * becomes a query parameter.
 */
package com.telnevan.gaojijiao.utils;

import com.telnevan.exam_gk.other.EduSharedPreferences;

/**
 * Request addresses: the chosen school's server address and the token of the session.
 */
public class Urls {
    public static final String KEY_BASE_URL = "base_url";
    public static final String KEY_TOKEN = "token";

    public static String getBaseUrlPathNoToken(String path) {
        return EduSharedPreferences.getValue(KEY_BASE_URL) + path;
    }

    public static String getUrlAddToken(String path) {
        return path + "?token=" + EduSharedPreferences.getValue(KEY_TOKEN);
    }

    public static String getBaseUrlPath(String path) {
        return getBaseUrlPathNoToken(getUrlAddToken(path));
    }
}
