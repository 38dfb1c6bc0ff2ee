/*
 * One shared instance reports the default locale's country code.
 */
package com.com.bytedance.overseas.sdk.info;

import java.util.Locale;

public class OverseasInfo {
    private static final OverseasInfo instance = new OverseasInfo();

    public static OverseasInfo getInstance() {
        return instance;
    }

    /**
     * The device's region.
     */
    public String getValue() {
        // For en_US this gives US.
        return Locale.getDefault().getCountry();
    }
}
