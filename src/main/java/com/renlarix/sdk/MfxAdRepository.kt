/*
 * Loads ad data for one placement id on behalf of an AdController. It looks up the placement and
 * queues the controller when none is found. Otherwise it starts a load through AdService and turns
 * the service's RTB, HTTP or error outcome into either a repository response or the error code 2
 * for the caller's callbacks.
 */
package com.renlarix.sdk

import com.renlarix.sdk.internal.BasePlacement
import com.renlarix.sdk.internal.Callback
import com.renlarix.sdk.internal.RtbPlacement
import com.renlarix.sdk.internal.RtbResponse
import com.renlarix.sdk.internal.repository.AdRepository
import com.renlarix.sdk.internal.repository.AdRepositoryResponse
import com.renlarix.sdk.internal.repository.MfxHttpAdRepositoryResponse
import com.renlarix.sdk.internal.repository.MfxRtbAdRepositoryResponse

class MfxAdRepository(val adController: AdController, val placementId: String): AdRepository {
    /**
     * Overwritten on every loadAd call, and set to null when the lookup finds nothing.
     */
    var placement: BasePlacement? = null
        private set

    override fun loadAd(responseCallback: Callback<AdRepositoryResponse>, errorCallback: Callback<Int>) {
        val placement = RenlaRix.getPlacement(placementId)
        this.placement = placement

        // A missing placement is logged as the SDK not being initialized. The controller is queued
        // and neither callback fires during this call.
        if (placement == null) {
            RenlaRix.logWarning("******************************* Warning *******************************")
            RenlaRix.logWarning("** The RenlaRix SDK is not yet initialized. Ad load request for placement $placementId is queued and will be processed after successful SDK init. Ensure that you initialize the SDK before sending ad requests. **")
            RenlaRix.logWarning("***********************************************************************")
            RenlaRix.queueAdLoadRequest(adController)
            return
        } else {
            adController.lockSessionTestMode()
            // Only an RtbPlacement reports "openrtb"; every other placement type reports "http" in
            // the load-started event.
            val protocol = if (placement is RtbPlacement) "openrtb" else "http"
            adController.onAdLifecycleEvent(BaseAdLifecycleEvent.AD_DATA_LOAD_STARTED, mutableMapOf("protocol" to protocol))
            AdService.loadAd(this, object : AdService.AdLoadResultListener {

                override fun onRtbAdLoaded(winningBid: RtbResponse.RtbBid?, failureReason: Int) {
                    try {
                        logDebug("onRtbAdLoaded")
                        responseCallback.call(MfxRtbAdRepositoryResponse(winningBid, failureReason))
                    } catch (throwable: Throwable) {
                        StabilityHelper.logException(this, throwable)
                        errorCallback.call(2)
                    }
                }

                override fun onHttpAdLoaded(adm: String?) {
                    try {
                        responseCallback.call(MfxHttpAdRepositoryResponse(adm))
                    } catch (throwable: Throwable) {
                        StabilityHelper.logException(this, throwable)
                        errorCallback.call(2)
                    }
                }

                override fun onAdLoadError() {
                    try {
                        errorCallback.call(2)
                    } catch (throwable: Throwable) {
                        StabilityHelper.logException(this, throwable)
                    }
                }

            })
        }
    }

}
