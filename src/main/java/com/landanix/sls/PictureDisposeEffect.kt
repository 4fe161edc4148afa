/*
 * Calls disappearedVideos on the view model when Compose disposes this effect.
 */
package com.landanix.sls

import androidx.compose.runtime.DisposableEffectResult

class PictureDisposeEffect(
    private val vm: MediaViewModel
) : DisposableEffectResult {
    override fun dispose() = vm.disappearedVideos()
}
