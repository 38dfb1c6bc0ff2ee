package com.renlarix.sdk

import com.renlarix.sdk.internal.Callback
import com.renlarix.sdk.internal.repository.AdRepositoryResponse

enum class BaseAdLifecycleEvent {
    AD_DATA_LOAD_STARTED
}

/**
 * Loads the ads of one placement id and hands each result to the two callbacks.
 */
class AdController(
    placementId: String,
    private val responseCallback: Callback<AdRepositoryResponse>,
    private val errorCallback: Callback<Int>
) {
    /**
     * Built with this controller so the repository can read sessionTestMode.
     */
    val adRepository = MfxAdRepository(this, placementId)

    /** Whether ad requests ask for test ads. */
    var testMode = false

    /** The test mode of the load in flight, as it stood at [lockSessionTestMode]. */
    var sessionTestMode = false
        private set

    fun loadAd() {
        adRepository.loadAd(responseCallback, errorCallback)
    }

    /**
     * A copy, so testMode changed after this call does not reach a request in flight.
     */
    fun lockSessionTestMode() {
        sessionTestMode = testMode
    }

    fun onAdLifecycleEvent(event: BaseAdLifecycleEvent, extras: Map<String, Any>) {
        logDebug("$event $extras")
    }
}
