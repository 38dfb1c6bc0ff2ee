/*
 * Exercises AdController loads against MockWebServer as the ad server, collecting both callbacks'
 * values in one queue. Each test re-inits the shared SDK object with a single placement and this
 * server's address.
 */
package com.renlarix.sdk

import com.renlarix.sdk.internal.BasePlacement
import com.renlarix.sdk.internal.RtbPlacement
import com.renlarix.sdk.internal.repository.MfxHttpAdRepositoryResponse
import com.renlarix.sdk.internal.repository.MfxRtbAdRepositoryResponse
import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.tracking.VersionMacro
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class AdControllerTest {
    private val server = MockWebServer()
    private val results = LinkedBlockingQueue<Any>()

    /**
     * testMode is flipped right after loadAd, so the request shows the value held at load time;
     * poll gives null after 5 s.
     */
    private fun load(placementId: String, testMode: Boolean = false): Any {
        val controller = AdController(placementId, results::put, results::put)
        controller.testMode = testMode
        controller.loadAd()
        controller.testMode = !testMode
        return results.poll(5, SECONDS)
    }

    private fun init(placement: BasePlacement) = RenlaRix.init(listOf(placement), server.url("/ads").toString())

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun loadBeforeInitIsQueuedUntilInit() {
        // A 204 has no body, so no bid can win.
        server.enqueue(MockResponse().setResponseCode(204))
        val controller = AdController("queued", results::put, results::put)
        controller.loadAd()
        // Before init no placement resolves and nothing is delivered.
        assertNull(controller.adRepository.placement)
        assertTrue(results.isEmpty())
        init(RtbPlacement("queued"))
        val response = results.poll(5, SECONDS) as MfxRtbAdRepositoryResponse
        assertNull(response.winningBid)
        assertNotEquals(0, response.failureReason)
    }

    @Test
    fun rtbLoadDeliversTheHighestBid() {
        // Across two seats the prices are 1.5, 2.5 and 2, so high wins.
        server.enqueue(MockResponse().setBody("""{"seatbid":[{"bid":[{"price":1.5,"adm":"low"},{"price":2.5,"adm":"high"}]},{"bid":[{"price":2,"adm":"mid"}]}]}"""))
        init(RtbPlacement("rtb"))
        val response = load("rtb", testMode = true) as MfxRtbAdRepositoryResponse
        assertEquals("high", response.winningBid?.adm)
        assertEquals(0, response.failureReason)
        val request = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals("rtb", request.getJSONArray("imp").getJSONObject(0).getString("tagid"))
        // Test mode was on at load, even though load flipped it off afterwards.
        assertEquals(1, request.getInt("test"))
    }

    @Test
    fun httpLoadDeliversTheAdm() {
        server.enqueue(MockResponse().setBody("<ad/>"))
        init(BasePlacement("banner 1"))
        assertEquals("<ad/>", (load("banner 1") as MfxHttpAdRepositoryResponse).adm)
        // The space in the id is percent-encoded and the path sits under /ads.
        assertEquals("/ads/ad?placement=banner%201", server.takeRequest().path)
    }

    @Test
    fun failedRequestCallsTheErrorCallback() {
        server.enqueue(MockResponse().setResponseCode(500))
        init(BasePlacement("failing"))
        // A 500 status ends in the error callback with 2.
        assertEquals(2, load("failing"))
        server.shutdown()
        // With the server shut down the connection fails, taking the same path.
        assertEquals(2, load("failing"))
    }

    @Test
    fun versionMacroIgnoresTheError() {
        // Different error codes give the same macro value.
        assertEquals("RenlaRixVASTPlayer%2FAndroid_1.3.2", VersionMacro(VastError(100)))
        assertEquals("RenlaRixVASTPlayer%2FAndroid_1.3.2", VersionMacro(VastError(900)))
    }
}
