/*
 * Returns a fixed player name and version string, URI-encoded, as a macro value, without reading
 * the VastError argument.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.encodeUriComponent

internal object VersionMacro : (VastError) -> String {
    override fun invoke(error: VastError): String {
        val version = "RenlaRixVASTPlayer/Android_1.3.2"
        return version.encodeUriComponent()
    }
}
