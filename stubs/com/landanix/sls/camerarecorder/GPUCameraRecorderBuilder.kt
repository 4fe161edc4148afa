// Stand-in for the camera recorder (the camera device with its GPU renderer and encoder), which is not
// part of this project: see README.
package com.landanix.sls.camerarecorder

import android.app.Activity
import android.opengl.GLSurfaceView
import com.landanix.sls.BitmapReadyCallbacks

class GPUCameraRecorderBuilder(activity: Activity, glSurfaceView: GLSurfaceView?) {
    private var listener: CameraRecordListener? = null
    private var imageListener: BitmapReadyCallbacks? = null
    private var videoWidth = 720
    private var videoHeight = 1280
    private var cameraWidth = 1280
    private var cameraHeight = 720
    private var lensFacing = LensFacing.BACK
    private var detectSound = false

    fun cameraRecordListener(listener: CameraRecordListener) = apply { this.listener = listener }

    fun setImageCaputreListener(listener: BitmapReadyCallbacks) = apply { imageListener = listener }

    fun videoSize(width: Int, height: Int) = apply { videoWidth = width; videoHeight = height }

    fun cameraSize(width: Int, height: Int) = apply { cameraWidth = width; cameraHeight = height }

    fun lensFacing(lensFacing: LensFacing) = apply { this.lensFacing = lensFacing }

    fun detectSound(enabled: Boolean) = apply { detectSound = enabled }

    /** Opens the camera of the chosen lens and reports whether it has a flash. */
    fun build(): GPUCameraRecorder {
        val recorder = GPUCameraRecorder(
            listener, imageListener, videoWidth, videoHeight, cameraWidth, cameraHeight, lensFacing, detectSound
        )
        listener?.onGetFlashSupport(recorder.isFlashSupport)
        return recorder
    }
}
