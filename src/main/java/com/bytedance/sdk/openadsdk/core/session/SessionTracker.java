/*
 * On app resume, sets the shared app-active flag in SdkHandlers to true.
 */
package com.bytedance.sdk.openadsdk.core.session;

import com.bytedance.sdk.openadsdk.core.SdkHandlers;

public class SessionTracker {
    public static void onAppResume() {
        SdkHandlers.appActive.set(true);
    }
}
