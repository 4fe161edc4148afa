// Stand-in for the camera recorder (the camera device with its GPU renderer and encoder), which is not
// part of this project: see README. Its camera thread is the main looper; a recording is a plain text
// record of what would be encoded, and a frame is the solid colour it sees through the current filter.
package com.landanix.sls.camerarecorder

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.landanix.sls.BitmapReadyCallbacks
import java.io.File

class GPUCameraRecorder internal constructor(
    private val listener: CameraRecordListener?,
    private val imageListener: BitmapReadyCallbacks?,
    val videoWidth: Int,
    val videoHeight: Int,
    val cameraWidth: Int,
    val cameraHeight: Int,
    val lensFacing: LensFacing,
    val detectSound: Boolean
) {
    private val cameraThread = Handler(Looper.getMainLooper())
    private var file: File? = null
    private var orientation = 0
    var filter = GlFilter("none")
        private set
    var isFlashOn = false
        private set
    var isStarted = false
        private set
    val isFlashSupport: Boolean
        get() = lensFacing == LensFacing.BACK

    fun start(filePath: String?, degrees: Int) {
        try {
            file = File(filePath!!).apply { createNewFile() }
            orientation = degrees
            isStarted = true
            listener?.onRecordStart()
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    fun stop() {
        if (!isStarted) return
        isStarted = false
        file!!.writeText(
            "video=${videoWidth}x$videoHeight\norientation=$orientation\nlens=$lensFacing\n" +
                "filter=${filter.name}\ndetectSound=$detectSound\n"
        )
        listener?.onRecordComplete()
        listener?.onVideoFileReady()
    }

    fun release() {
        cameraThread.post { listener?.onCameraThreadFinish() }
    }

    fun saveScreenSHot() {
        cameraThread.post {
            val frame = Bitmap.createBitmap(cameraWidth, cameraHeight, Bitmap.Config.ARGB_8888)
            frame.eraseColor(filter.apply(SCENE_COLOR))
            imageListener?.onBitmapReady(frame)
        }
    }

    fun setFilter(filter: GlFilter) {
        this.filter = filter
    }

    fun switchFlashMode() {
        isFlashOn = !isFlashOn
    }

    companion object {
        /** What the camera sees. */
        val SCENE_COLOR = Color.rgb(90, 140, 200)
    }
}
