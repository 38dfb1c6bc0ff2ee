/*
 * Contract for anything that renders itself as a JSONObject for a report.
 */
package com.bytedance.sdk.openadsdk.report.info;

import org.json.JSONObject;

public interface ReportInfo {
    JSONObject toJson();
}
