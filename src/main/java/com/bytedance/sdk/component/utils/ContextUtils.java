/*
 * Returns the context's package name, or null when the context is null.
 */
package com.bytedance.sdk.component.utils;

import android.content.Context;

public class ContextUtils {
    public static String getContextInfo(Context context) {
        return context == null ? null : context.getPackageName();
    }
}
