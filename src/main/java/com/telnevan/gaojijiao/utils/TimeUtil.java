/*
 * One Runnable on a main-looper Handler decrements mLeft and posts itself again each second.
 */
package com.telnevan.gaojijiao.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down whole seconds on the main thread and calls the callback at zero. start() begins the
 * count again, also from inside timesUp; stop() drops it.
 */
public class TimeUtil {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mSeconds;
    private int mLeft;
    public TimeUtilCallback callback;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // With 3 seconds, the ticks at 1 s and 2 s leave 2 and 1, and the tick at 3 s reaches
            // 0 and calls timesUp. With 0 or 1 second, it fires at 1 s.
            if (--mLeft > 0) {
                mHandler.postDelayed(this, 1000);
            } else if (callback != null) {
                // When callback is null, the count simply ends.
                callback.timesUp();
            }
        }
    };

    public TimeUtil(int seconds) {
        mSeconds = seconds;
    }

    public void start() {
        // Removing the pending tick first stops a second start from running two chains at once.
        mHandler.removeCallbacks(mTick);
        mLeft = mSeconds;
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    public interface TimeUtilCallback {
        void timesUp();
    }
}
