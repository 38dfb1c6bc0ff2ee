/*
 * A single shared instance queues session events with LogUploader; it does not flush them.
 */
package com.bytedance.sdk.openadsdk.report;

import com.bytedance.sdk.openadsdk.stats.log.LogUploader;

import org.json.JSONObject;

public class SessionReporter {
    private static final SessionReporter instance = new SessionReporter();

    public static SessionReporter getInstance() {
        return instance;
    }

    public void reportSession(long startSeconds, long endSeconds) {
        try {
            // Values go in unchanged and wait for the next flush; a failure building the event
            // drops it quietly.
            LogUploader.add(new JSONObject().put("event", "session").put("start", startSeconds).put("end", endSeconds));
        } catch (Throwable ignored) {

        }
    }
}
