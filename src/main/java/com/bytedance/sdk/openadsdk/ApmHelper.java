/*
 * Holds a shared init flag and reports a page view by queuing an event and flushing the log queue.
 */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.stats.log.LogUploader;

import org.json.JSONObject;

public class ApmHelper {
    private static volatile boolean isInit;

    public static boolean isInit() {
        return isInit;
    }

    public static void setInit(boolean isInit) {
        ApmHelper.isInit = isInit;
    }

    /**
     * 上报一次 pv 并立即上传
     */
    public static void reportPvFromBackGround() {
        try {
            // Time is in whole seconds, truncated: 5999 ms gives 5; if building the event fails,
            // the flush still runs.
            LogUploader.add(new JSONObject().put("event", "pv").put("time", System.currentTimeMillis() / 1000));
        } catch (Throwable ignored) {

        }
        LogUploader.flush();
    }
}
