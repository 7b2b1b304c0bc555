/*
 * Runs code on the main thread; when the caller is already there, the code finishes before the
 * call returns.
 */
package com.aliyun.apsaravideo.sophon.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /**
     * Built on the main looper, so its posts run on the main thread from whichever thread calls.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
