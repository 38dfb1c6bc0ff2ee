package com.renlarix.sdk.internal

/**
 * A placement, loaded over plain HTTP unless it is an [RtbPlacement].
 */
open class BasePlacement(val id: String)

/**
 * A placement loaded over OpenRTB.
 */
class RtbPlacement(id: String) : BasePlacement(id)
