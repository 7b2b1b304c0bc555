/*
 * Encodes a bitmap as text so it can be sent in a request.
 */
package com.telnevan.gaojijiao.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class AppUtils {

    /** The bitmap as a JPEG, in base64 without line breaks. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 of 100 trades size for detail; the bitmap itself is left unchanged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
