package com.bytedance.sdk.openadsdk.stats.log;

import com.bytedance.sdk.openadsdk.core.SdkSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues log events and POSTs them, as one JSON array, to the stats server.
 */
public class LogUploader {
    /**
     * Guarded by the class lock: every access is in a static synchronized method.
     */
    private static final List<JSONObject> events = new ArrayList<>();

    public static synchronized void add(JSONObject event) {
        events.add(event);
    }

    /**
     * Events that the server took leave the queue; after a failed upload they stay for the next flush.
     */
    public static synchronized void flush() {
        String url = SdkSettings.getInstance().getStatsUrl();
        // No URL or nothing queued: return without a request, keeping the queue.
        if (url == null || events.isEmpty()) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                // The whole queue goes as one array, e.g. [{"event":"pv","time":12}].
                out.write(new JSONArray(events).toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any 2xx clears the queue; other codes or a thrown error keep it for a retry.
            if (code / 100 == 2) {
                events.clear();
            }
        } catch (Throwable ignored) {

        }
    }
}
