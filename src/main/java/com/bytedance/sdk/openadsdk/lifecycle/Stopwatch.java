/*
 * Measures time on the monotonic elapsedRealtime clock while also keeping the wall-clock time of
 * the last reset, which toString returns.
 */
package com.bytedance.sdk.openadsdk.lifecycle;

import android.os.SystemClock;

public class Stopwatch {
    public long wallClockTime;
    private long elapsedStart;

    private Stopwatch(boolean started) {
        if (started) {
            reset();
        }
    }

    public static Stopwatch start() {
        return new Stopwatch(true);
    }

    public static Stopwatch createUnstarted() {
        return new Stopwatch(false);
    }

    /**
     * XORs each character with its index, so applying it twice returns the input; for example "ab"
     * becomes "ac".
     */
    public static String unscramble(String scrambled) {
        char[] unscrambled = scrambled.toCharArray();
        for (int i = 0; i < unscrambled.length; ++i) {
            unscrambled[i] ^= i;
        }
        return new String(unscrambled);
    }

    public long elapsedSince(Stopwatch other) {
        // Absolute difference of the two start points, so order does not matter: starts at 5000
        // and 8000 give 3000.
        return Math.abs(other.elapsedStart - this.elapsedStart);
    }

    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - elapsedStart;
    }


    public void reset() {
        this.wallClockTime = System.currentTimeMillis();
        this.elapsedStart = SystemClock.elapsedRealtime();
    }

    public boolean isStarted() {
        // An unstarted stopwatch keeps elapsedStart at zero until reset, so elapsedMillis before a
        // reset measures from device boot.
        return elapsedStart > 0;
    }

    @Override
    public String toString() {
        return String.valueOf(wallClockTime);
    }
}
