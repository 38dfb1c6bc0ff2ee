/*
 * Flattens every bid of every seatbid into one list, in response order.
 */
package com.renlarix.sdk.internal

import org.json.JSONObject

/**
 * The bids of an OpenRTB bid response.
 */
class RtbResponse(json: JSONObject) {
    class RtbBid(val price: Double, val adm: String?)

    val bids: List<RtbBid> = buildList {
        /**
         * No seatbid array gives an empty list; a seatbid without a bid array is skipped.
         */
        val seatBids = json.optJSONArray("seatbid") ?: return@buildList
        for (i in 0 until seatBids.length()) {
            val bids = seatBids.getJSONObject(i).optJSONArray("bid") ?: continue
            for (j in 0 until bids.length()) {
                val bid = bids.getJSONObject(j)
                // A bid without price throws JSONException; a missing adm becomes null.
                add(RtbBid(bid.getDouble("price"), bid.optString("adm", null)))
            }
        }
    }
}
