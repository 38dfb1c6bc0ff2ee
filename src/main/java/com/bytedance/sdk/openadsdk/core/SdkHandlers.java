/*
 * Shares an app-active flag and one lazily made Handler bound to the main looper.
 */
package com.bytedance.sdk.openadsdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class SdkHandlers {
    //app 是否在前台活跃
    public static final AtomicBoolean appActive = new AtomicBoolean(false);
    private static Handler handler;

    /**
     * Synchronized, so concurrent first calls still get the same Handler.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
