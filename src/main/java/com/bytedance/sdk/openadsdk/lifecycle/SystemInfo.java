/*
 * Reads the OS release, the default locale's name and a fixed library version string.
 */
package com.bytedance.sdk.openadsdk.lifecycle;

import android.os.Build;

import java.util.Locale;

public class SystemInfo {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocaleName() {
        // The locale's toString form, such as en_US.
        return Locale.getDefault().toString();
    }

    /**
     * The library's version, as pom.xml has it.
     */
    public static String getSdkVersion() {
        return "1.0.0";
    }
}
