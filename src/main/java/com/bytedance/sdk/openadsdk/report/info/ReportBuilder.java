/*
 * Collects request and device fields through chainable setters and serializes them to a JSONObject
 * for reporting. The type parameter lets a subclass's setters return the subclass, through the
 * unchecked cast in self. toJson always writes the SDK name and version, a timestamp in seconds
 * fixed at construction, context info, the settings config string, a nested device object and the
 * page size. Each optional string is added only when non-empty, and the page number only when
 * positive. Key names come from unscramble calls at each put.
 */
package com.bytedance.sdk.openadsdk.report.info;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.JProtect;
import com.bytedance.sdk.component.utils.ContextUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.component.reward.RewardKeys;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.SdkSettings;
import com.bytedance.sdk.openadsdk.core.model.ModelConstants;
import com.bytedance.sdk.openadsdk.core.model.ModelKeys;
import com.bytedance.sdk.openadsdk.lifecycle.SystemInfo;
import com.com.bytedance.overseas.sdk.info.OverseasInfo;

import org.json.JSONObject;

public class ReportBuilder<T extends ReportBuilder> implements ReportInfo {
    private String requestId;
    private String token;
    private String userAgent;
    private String deviceId;
    private String packageName;
    private String channel;
    private String osVersion;
    private String appKey;
    private String sdkName = RewardKeys.unscramble("");

    /**
     * Seconds since the epoch, taken once when the builder is created, not when toJson runs.
     */
    private long timestamp = System.currentTimeMillis() / 1000;

    /**
     * Zero means unset here: toJson omits a page number of zero or below but always writes the
     * page size.
     */
    private int pageNum = 0;
    private int pageSize = 0;

    public ReportBuilder() {
    }

    public static ReportBuilder<ReportBuilder> create() {
        return new ReportBuilder<>();
    }

    @JProtect
    private JSONObject deviceInfoJson() {
        JSONObject obj = new JSONObject();
        // The first entry is the constant 1, then model, manufacturer, system version, locale name
        // and the overseas value; any failure stops filling and the entries added so far are
        // returned.
        try {
            obj.put(ModelConstants.DeviceKeys.unscramble(""), 1);
            obj.put(ModelConstants.DeviceKeys.unscramble(""), Build.MODEL);
            obj.put(ModelConstants.DeviceKeys.unscramble(""), Build.MANUFACTURER);
            obj.put(ModelConstants.DeviceKeys.unscramble(""), SystemInfo.getSystemVersion());
            obj.put(ModelConstants.DeviceKeys.unscramble(""), SystemInfo.getLocaleName());
            obj.put(ModelConstants.DeviceKeys.unscramble(""), OverseasInfo.getInstance().getValue());
        } catch (Throwable ignored) {

        }
        return obj;
    }

    /**
     * Setters return this through the unchecked cast so calls chain, e.g.
     * create().setPageNum(2).setPageSize(20).
     */
    private T self() {
        return (T) this;
    }

    public T setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return self();
    }

    public T setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return self();
    }

    public T setPackageName(String packageName) {
        this.packageName = packageName;
        return self();
    }

    public T setToken(String token) {
        this.token = token;
        return self();
    }

    public T setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return self();
    }

    public T setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return self();
    }

    public T setChannel(String channel) {
        this.channel = channel;
        return self();
    }

    public T setAppKey(String appKey) {
        this.appKey = appKey;
        return self();
    }

    public T setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return self();
    }

    public T setRequestId(String requestId) {
        this.requestId = requestId;
        return self();
    }

    public String getSdkName() {
        // A null or empty name becomes an empty string, so the JSON field never holds null.
        return TextUtils.isEmpty(sdkName) ? "" : sdkName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getToken() {
        return token;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    @JProtect
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {

            obj.put(ModelKeys.unscramble(""), getSdkName());
            obj.put(ModelKeys.unscramble(""), SystemInfo.getSdkVersion());
            obj.put(ModelKeys.unscramble(""), getTimestamp());
            obj.put(ModelKeys.unscramble(""), ContextUtils.getContextInfo(SdkContext.getContext()));
            // The config string is read once for the check and again for the value; null or empty
            // is written as an empty string.
            obj.put(ModelKeys.unscramble(""), TextUtils.isEmpty(SdkSettings.getInstance().getConfigString()) ? "" : SdkSettings.getInstance().getConfigString());

            // device
            obj.put(AdSlot.unscramble(""), deviceInfoJson());
            //request
            if (!TextUtils.isEmpty(getRequestId())) {
                obj.put(AdSlot.unscramble(""), getRequestId());
            }
            obj.put(AdSlot.unscramble(""), getPageSize());
            if (!TextUtils.isEmpty(getUserAgent())) {
                obj.put(AdSlot.unscramble(""), getUserAgent());
            }
            if (!TextUtils.isEmpty(getDeviceId())) {
                obj.put(AdSlot.unscramble(""), getDeviceId());
            }
            if (!TextUtils.isEmpty(getChannel())) {
                obj.put(AdSlot.unscramble(""), getChannel());
            }
            // Example: page number 0 with page size 20 gives a page size entry but no page number
            // entry.
            if (getPageNum() > 0) {
                obj.put(AdSlot.unscramble(""), getPageNum());
            }
            if (!TextUtils.isEmpty(getPackageName())) {
                obj.put(AdSlot.unscramble(""), getPackageName());
            }
            if (!TextUtils.isEmpty(getOsVersion())) {
                obj.put(AdSlot.unscramble(""), getOsVersion());
            }
            if (!TextUtils.isEmpty(getToken())) {
                obj.put(AdSlot.unscramble(""), getToken());
            }
            if (!TextUtils.isEmpty(getAppKey())) {
                obj.put(AdSlot.unscramble(""), getAppKey());
            }
        } catch (Throwable t) {
            // The error is printed and the partly filled object is still returned, so callers
            // always get a non-null result.
            t.printStackTrace();
        }
        return obj;
    }

}
