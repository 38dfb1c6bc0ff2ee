package com.bytedance.sdk.component.adexpress;

import android.app.Activity;

/**
 * Told when the activity whose hash it gives is destroyed; the library's caller registers it.
 */
public interface ActivityDestroyListener {
    /**
     * Tests give the activity's hashCode(); listeners with another value aren't called.
     */
    int getActivityHash();

    void onDestroy(Activity activity);
}
