package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

/**
 * The application context, which the library's caller hands in.
 */
public class SdkContext {
    /**
     * volatile, so a context set on one thread is visible to readers on any other.
     */
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SdkContext.context = context;
    }
}
