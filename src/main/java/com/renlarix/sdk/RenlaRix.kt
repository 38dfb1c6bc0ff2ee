/*
 * Holds the placements and ad server address set by init, and keeps controllers that asked to load
 * earlier, loading them once init runs.
 */
package com.renlarix.sdk

import android.util.Log
import com.renlarix.sdk.internal.BasePlacement

object RenlaRix {
    private var placements: Map<String, BasePlacement>? = null
    private val queuedControllers = mutableListOf<AdController>()

    var adServerUrl: String? = null
        private set

    /**
     * Initializes the SDK with its placements and the ad server's address, then loads the queued
     * ad load requests.
     */
    fun init(placements: List<BasePlacement>, adServerUrl: String) {
        this.adServerUrl = adServerUrl
        // Placements sharing an id keep the last one given.
        this.placements = placements.associateBy { it.id }
        // Address and placements are set first so the drained loads see them; the queue is copied
        // and cleared under the lock, then loaded outside it.
        val queued = synchronized(queuedControllers) { queuedControllers.toList().also { queuedControllers.clear() } }
        queued.forEach { it.loadAd() }
    }

    /**
     * Null before init or for an unknown id.
     */
    fun getPlacement(id: String): BasePlacement? = placements?.get(id)

    fun queueAdLoadRequest(controller: AdController) {
        synchronized(queuedControllers) { queuedControllers.add(controller) }
    }

    fun logWarning(message: String) {
        Log.w("RenlaRix", message)
    }
}

fun logDebug(message: String) {
    Log.d("RenlaRix", message)
}

object StabilityHelper {
    fun logException(source: Any, throwable: Throwable) {
        Log.e("RenlaRix", source.javaClass.name, throwable)
    }
}
