/*
 * Checks Stopwatch timing against Robolectric's controllable clock, its unscramble helper, and how
 * ReportBuilder's setters land in JSON.
 */
package com.bytedance.sdk.openadsdk.lifecycle

import android.os.SystemClock
import com.bytedance.sdk.openadsdk.report.info.ReportBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StopwatchAndReportBuilderTest {
    @Test
    fun measuresRobolectricsClock() {
        assertFalse(Stopwatch.createUnstarted().isStarted)
        val first = Stopwatch.start()
        assertTrue(first.isStarted)
        // Robolectric's SystemClock.sleep advances the clock exactly, so the times below are
        // exact.
        SystemClock.sleep(1500)
        val second = Stopwatch.start()
        SystemClock.sleep(500)
        // 1500 plus 500 ms since first started.
        assertEquals(2000, first.elapsedMillis())
        // Second started 1500 ms after first, and either order gives the same positive gap.
        assertEquals(1500, first.elapsedSince(second))
        assertEquals(1500, second.elapsedSince(first))
    }

    @Test
    fun unscrambleXorsEachCharWithItsIndex() {
        // a XOR 0 stays a, b (0x62) XOR 1 is c, c (0x63) XOR 2 is a.
        assertEquals("aca", Stopwatch.unscramble("abc"))
        // Applying it twice restores the input.
        assertEquals("abc", Stopwatch.unscramble(Stopwatch.unscramble("abc")))
    }

    /** Every key is a hidden string that stays "", so each put replaces the one before it. */
    @Test
    fun reportBuilderJsonEndsWithTheLastValueSet() {
        assertEquals("""{"":3}""", ReportBuilder.create().setPageSize(20).setPageNum(3).toJson().toString())
        assertEquals("""{"":"key"}""", ReportBuilder.create().setPageSize(20).setRequestId("r").setAppKey("key").toJson().toString())
    }
}
