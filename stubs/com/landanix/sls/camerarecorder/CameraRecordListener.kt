// Stand-in for the camera recorder (the camera device with its GPU renderer and encoder), which is not
// part of this project: see README.
package com.landanix.sls.camerarecorder

interface CameraRecordListener {
    fun onGetFlashSupport(flashSupport: Boolean)
    fun onRecordComplete()
    fun onRecordStart()
    fun onError(exception: Exception)
    fun onCameraThreadFinish()
    fun onVideoFileReady()
}
