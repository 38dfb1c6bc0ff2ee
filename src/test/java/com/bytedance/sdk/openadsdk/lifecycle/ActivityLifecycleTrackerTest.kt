/*
 * Checks ActivityLifecycleTracker against Robolectric activities, with MockWebServer as the stats
 * server. Each test registers a fresh tracker, while the stats address and the init flag are
 * static and reset in setUp; uploads happen only after uploadTo sets the address.
 */
package com.bytedance.sdk.openadsdk.lifecycle

import android.app.Activity
import android.os.Looper
import com.bytedance.sdk.component.adexpress.ActivityDestroyListener
import com.bytedance.sdk.openadsdk.ApmHelper
import com.bytedance.sdk.openadsdk.core.SdkContext
import com.bytedance.sdk.openadsdk.core.SdkHandlers
import com.bytedance.sdk.openadsdk.core.SdkSettings
import com.bytedance.sdk.openadsdk.report.SessionReporter
import com.bytedance.sdk.openadsdk.stats.log.LogUploader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class ActivityLifecycleTrackerTest {
    private val server = MockWebServer()
    private val tracker = ActivityLifecycleTracker()

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        SdkContext.setContext(application)
        // Null so nothing uploads until a test calls uploadTo.
        SdkSettings.getInstance().statsUrl = null
        // Off, so page views are scheduled only where a test turns it on.
        ApmHelper.setInit(false)
        application.registerActivityLifecycleCallbacks(tracker)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun startActivity() = Robolectric.buildActivity(Activity::class.java).setup()

    private fun idleLoopers() = ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }

    private fun uploadTo(vararg responses: MockResponse) {
        // Responses are queued before the address is set, so the first flush already has its
        // answer.
        responses.forEach(server::enqueue)
        SdkSettings.getInstance().statsUrl = server.url("/stats").toString()
    }

    /**
     * Waits up to 5 s for an upload and returns its JSON body; !! fails when none came.
     */
    private fun takeUpload() = server.takeRequest(5, SECONDS)!!.body.readUtf8()

    @Test
    fun foregroundAndBackgroundFollowTheStartedActivities() {
        val first = startActivity()
        assertFalse(tracker.isBackground)
        assertTrue(ActivityLifecycleTracker.resumed)
        val second = startActivity()
        // One started activity is still left, so the app stays in the foreground.
        first.pause().stop()
        assertFalse(tracker.isBackground)
        assertTrue(ActivityLifecycleTracker.resumed)
        second.pause().stop()
        // Only once both are stopped does the app count as in the background.
        assertTrue(tracker.isBackground)
        assertFalse(ActivityLifecycleTracker.resumed)
        second.start()
        assertFalse(tracker.isBackground)
    }

    @Test
    fun goingToTheBackgroundReportsTheSession() {
        uploadTo(MockResponse())
        startActivity().pause().stop()
        val events = JSONArray(takeUpload())
        // The session event is taken as the last element of the uploaded array.
        val session = events.getJSONObject(events.length() - 1)
        // The tracker's times divided by 1000 must equal the sent values, e.g. 12345 gives 12.
        assertEquals(ActivityLifecycleTracker.foregroundStartTime / 1000, session.getLong("start"))
        assertEquals(ActivityLifecycleTracker.foregroundEndTime / 1000, session.getLong("end"))
    }

    @Test
    fun pauseReportsPageViewThirtySecondsLaterUnlessResumed() {
        uploadTo(MockResponse())
        val handler = SdkHandlers.getHandler()
        val activity = startActivity().pause()
        idleLoopers()
        // With init off, pausing leaves no message 1001 pending.
        assertFalse(handler.hasMessages(1001))

        ApmHelper.setInit(true)
        activity.resume().pause()
        idleLoopers()
        // With init on, pause leaves message 1001 pending, and the following resume removes it.
        assertTrue(handler.hasMessages(1001))
        activity.resume()
        idleLoopers()
        assertFalse(handler.hasMessages(1001))

        activity.pause()
        idleLoopers()
        // Thirty seconds on, the message fires and a pv event is uploaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(takeUpload().contains("\"event\":\"pv\""))
    }

    @Test
    fun resumeMarksTheAppActiveAgain() {
        val activity = startActivity().pause().stop()
        assertFalse(SdkHandlers.appActive.get())
        activity.start().resume()
        idleLoopers()
        assertTrue(SdkHandlers.appActive.get())
    }

    @Test
    fun destroyCallsTheActivitysListenerOnce() {
        val activity = startActivity()
        val destroyed = mutableListOf<Activity>()
        // One listener matches the activity's hash and one is off by one; only the first may be
        // called.
        for (hash in listOf(activity.get().hashCode(), activity.get().hashCode() + 1)) {
            tracker.registerAdListener(object : ActivityDestroyListener {
                override fun getActivityHash() = hash
                override fun onDestroy(activity: Activity) {
                    destroyed.add(activity)
                }
            })
        }
        activity.pause().stop().destroy()
        // A second destroyed callback checks that the matching listener is not called again.
        tracker.onActivityDestroyed(activity.get())
        assertEquals(listOf(activity.get()), destroyed)
    }

    @Test
    fun failedUploadKeepsItsEventsForTheNextFlush() {
        uploadTo(MockResponse().setResponseCode(500), MockResponse())
        SessionReporter.getInstance().reportSession(1, 2)
        // Flush 1 gets 500 and keeps the event, flush 2 gets 200 and clears it, flush 3 finds the
        // queue empty and sends nothing.
        repeat(3) { LogUploader.flush() }
        val failed = takeUpload()
        assertTrue(failed.contains("""{"event":"session","start":1,"end":2}"""))
        // The retry sends the same body as the failed upload.
        assertEquals(failed, takeUpload())
        assertEquals(2, server.requestCount)
    }
}
