/*
 * Runs each ad load on a new thread and reports to a listener: RTB placements POST a bid request
 * and take the highest bid, others GET markup. Callbacks run on that worker thread, and any
 * exception, HTTP error statuses included, ends in onAdLoadError.
 */
package com.renlarix.sdk

import com.renlarix.sdk.internal.RtbPlacement
import com.renlarix.sdk.internal.RtbResponse
import com.renlarix.videoplayer.model.utils.encodeUriComponent
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

object AdService {
    interface AdLoadResultListener {
        fun onRtbAdLoaded(winningBid: RtbResponse.RtbBid?, failureReason: Int)
        fun onHttpAdLoaded(adm: String?)
        fun onAdLoadError()
    }

    /**
     * Requests the repository's placement from the ad server, off the main thread: an OpenRTB bid
     * request for an [RtbPlacement], a plain GET of the ad markup for any other.
     */
    fun loadAd(repository: MfxAdRepository, listener: AdLoadResultListener) {
        // With no placement yet, returns without calling the listener at all.
        val placement = repository.placement ?: return
        // Read now, on the caller's thread, so later controller changes don't affect this request.
        val testMode = repository.adController.sessionTestMode
        val server = RenlaRix.adServerUrl
        thread {
            try {
                if (placement is RtbPlacement) {
                    val impression = JSONObject().put("id", "1").put("tagid", placement.id)
                    // For placement id rtb with test mode on, the body is
                    // {"imp":[{"id":"1","tagid":"rtb"}],"test":1}.
                    val request = JSONObject().put("imp", JSONArray().put(impression)).put("test", if (testMode) 1 else 0)
                    val body = request("$server/openrtb", request.toString())
                    // An empty body, as from a 204, or a response with no bids gives null and
                    // failure reason 1; otherwise the highest price wins, e.g. 2.5 over 1.5 and 2.
                    val winningBid = if (body.isEmpty()) null else RtbResponse(JSONObject(body)).bids.maxByOrNull { it.price }
                    listener.onRtbAdLoaded(winningBid, if (winningBid == null) 1 else 0)
                } else {
                    // The id is percent-encoded, so banner 1 becomes banner%201.
                    listener.onHttpAdLoaded(request("$server/ad?placement=${placement.id.encodeUriComponent()}", null))
                }
            } catch (throwable: Throwable) {
                // Also catches throws from the listener's own success callbacks, which are then
                // followed by onAdLoadError.
                logDebug("ad load failed: $throwable")
                listener.onAdLoadError()
            }
        }
    }

    /** GETs [url], or POSTs [json] to it; an error status throws. */
    private fun request(url: String, json: String?): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (json != null) {
                connection.requestMethod = "POST"
                connection.setRequestProperty("Content-Type", "application/json")
                connection.doOutput = true
                connection.outputStream.use { it.write(json.toByteArray()) }
            }
            // Any status of 400 or more throws IllegalStateException before the body is read.
            if (connection.responseCode >= 400) error("HTTP ${connection.responseCode}")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
