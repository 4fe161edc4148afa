/*
 * Calls the MediaViewModel's disappearedVideos when the owning Compose disposable effect is
 * disposed.
 */
package com.landanix.sls

import androidx.compose.runtime.DisposableEffectResult

class VideoDisposeEffect(
    private val vm: MediaViewModel
) : DisposableEffectResult {
    override fun dispose() {
        vm.disappearedVideos()
    }
}
