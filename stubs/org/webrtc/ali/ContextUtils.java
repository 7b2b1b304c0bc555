package org.webrtc.ali;

import android.content.Context;

/**
 * Stand-in for the AliRTC SDK's ContextUtils: holds the application context.
 */
public class ContextUtils {
    private static Context sApplicationContext;

    public static void initialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
