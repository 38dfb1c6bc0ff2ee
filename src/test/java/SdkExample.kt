/*
 * Drives one host-app run end to end: lifecycle tracking with stats uploads, then an RTB and an
 * HTTP ad load. Four canned responses are queued in the order the requests are made (page view,
 * session, bid response, banner), so any extra or reordered request gets the wrong answer.
 */
import android.app.Activity
import android.os.Looper
import com.bytedance.sdk.component.adexpress.ActivityDestroyListener
import com.bytedance.sdk.openadsdk.ApmHelper
import com.bytedance.sdk.openadsdk.core.SdkContext
import com.bytedance.sdk.openadsdk.core.SdkSettings
import com.bytedance.sdk.openadsdk.lifecycle.ActivityLifecycleTracker
import com.bytedance.sdk.openadsdk.lifecycle.Stopwatch
import com.bytedance.sdk.openadsdk.report.info.ReportBuilder
import com.renlarix.sdk.AdController
import com.renlarix.sdk.RenlaRix
import com.renlarix.sdk.internal.BasePlacement
import com.renlarix.sdk.internal.RtbPlacement
import com.renlarix.sdk.internal.repository.MfxHttpAdRepositoryResponse
import com.renlarix.sdk.internal.repository.MfxRtbAdRepositoryResponse
import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.tracking.VersionMacro
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

/**
 * The host app's part, run by `mvn -B -q test -Dtest=SdkExample`. Robolectric is the device;
 * MockWebServer, answering in the order asked, is the stats server and the ad server.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    private val server = MockWebServer()

    /**
     * Waits up to 5 s for the next request and fails via !! if none came; prints method, path and
     * body.
     */
    private fun received() = server.takeRequest(5, SECONDS)!!.run { "$method $path ${body.readUtf8()}" }

    @Test
    fun run() {
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        // Two bids, so the load should report the 1.2 one with adm <b>high</b>.
        server.enqueue(MockResponse().setBody("""{"seatbid":[{"bid":[{"price":0.8,"adm":"<b>low</b>"},{"price":1.2,"adm":"<b>high</b>"}]}]}"""))
        server.enqueue(MockResponse().setBody("<div>banner</div>"))
        val application = RuntimeEnvironment.getApplication()
        SdkContext.setContext(application)
        SdkSettings.getInstance().configString = "example-config"
        // Points log uploads at the mock server, so the pv and session flushes reach it.
        SdkSettings.getInstance().statsUrl = server.url("/stats").toString()
        // With init on, pausing schedules the delayed page view; the tracker test shows none is
        // scheduled otherwise.
        ApmHelper.setInit(true)
        val tracker = ActivityLifecycleTracker()
        application.registerActivityLifecycleCallbacks(tracker)

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        tracker.registerAdListener(object : ActivityDestroyListener {
            override fun getActivityHash() = activity.get().hashCode()
            override fun onDestroy(activity: Activity) = println("destroy listener called")
        })
        println("resumed: resumed=${ActivityLifecycleTracker.resumed} background=${tracker.isBackground}")
        // Measures Robolectric's clock, so the 30 s idle below shows in the printed time.
        val stopwatch = Stopwatch.start()
        activity.pause()
        // Runs work posted by the pause before the clock is advanced.
        ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
        // Advancing 30 s fires the delayed page view, which flushes the first upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        println("paused ${stopwatch.elapsedMillis()} ms, page view: ${received()}")
        activity.stop()
        // Stopping the only activity moves the app to the background and uploads the session,
        // taking the second response.
        println("stopped: background=${tracker.isBackground}, session: ${received()}")
        activity.destroy()
        println("report: ${ReportBuilder.create().setPageSize(10).setAppKey("app-key").toJson()}")

        val results = LinkedBlockingQueue<Any>()
        val rtb = AdController("interstitial", results::put, results::put)
        rtb.loadAd()
        // Before init the placement is null, so the load waits in the queue.
        println("RTB load before init: placement=${rtb.adRepository.placement}, queued")
        // Init drains the queue, so the interstitial load now POSTs to /ads/openrtb and gets the
        // third response.
        RenlaRix.init(listOf(RtbPlacement("interstitial"), BasePlacement("banner")), server.url("/ads").toString())
        // A timeout gives null and the cast throws, as does an Int from the error callback.
        val bid = (results.poll(5, SECONDS) as MfxRtbAdRepositoryResponse).winningBid
        println("after init: ${received()}\n  winning bid: price=${bid?.price} adm=${bid?.adm}")
        AdController("banner", results::put, results::put).loadAd()
        println("HTTP adm: ${(results.poll(5, SECONDS) as MfxHttpAdRepositoryResponse).adm}, ${received()}")
        println("VersionMacro: ${VersionMacro(VastError(303))}")
        server.shutdown()
    }
}
