/*
 * Every toast is posted to the main looper, even from the main thread, so it appears after the
 * current message. The application context keeps no activity alive.
 */
package com.telnevan.gaojijiao.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telnevan.gaojijiao.base.BaseApplication;

/**
 * Shows a short toast from any thread.
 */
public class ToastUtils {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
