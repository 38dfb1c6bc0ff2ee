/*
 * Declares the ad-load contract and its two sealed result types, one for RTB loads and one for
 * plain HTTP loads.
 */
package com.renlarix.sdk.internal.repository

import com.renlarix.sdk.internal.Callback
import com.renlarix.sdk.internal.RtbResponse

interface AdRepository {
    fun loadAd(responseCallback: Callback<AdRepositoryResponse>, errorCallback: Callback<Int>)
}

sealed class AdRepositoryResponse

class MfxRtbAdRepositoryResponse(val winningBid: RtbResponse.RtbBid?, val failureReason: Int) : AdRepositoryResponse()

class MfxHttpAdRepositoryResponse(val adm: String?) : AdRepositoryResponse()
