package com.bytedance.sdk.openadsdk.component.reward;

public class RewardKeys {
    /**
     * The keys stay hidden: the argument is handed back as it is.
     */
    public static String unscramble(String scrambled) {
        // Null in gives null out; nothing is looked up.
        return scrambled;
    }
}
