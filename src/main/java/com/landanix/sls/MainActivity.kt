/*
 * Runs a full-screen camera screen that previews through a GLSurfaceView, records video, captures
 * stills, swaps filters and lenses, and rearranges its controls as the device turns. onResume
 * checks permissions, reads quality and sound settings, and builds a GPUCameraRecorder around a
 * fresh GLSurfaceView; onStop tears both down through releaseCamera, so every return from a stop
 * rebuilds them. Switching lenses releases the recorder and sets toggleClick, which the recorder
 * listener's onCameraThreadFinish reads to rebuild with the other lens. Stills come back through
 * onBitmapReady, are written as JPEG and then broadcast for media scanning. Several ready flags,
 * reset by delayed Handler posts, space out stops, captures and layout changes.
 */
package com.landanix.sls

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Paint
import android.hardware.SensorManager
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.landanix.sls.camerarecorder.CameraRecordListener
import com.landanix.sls.camerarecorder.GPUCameraRecorder
import com.landanix.sls.camerarecorder.GPUCameraRecorderBuilder
import com.landanix.sls.camerarecorder.LensFacing

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.abs

class MainActivity : AppCompatActivity() {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * distinct value works as long as both sides use it.
     */
    private val CAMERA_PERMISSION_REQUEST_CODE = 88888
    private var sampleGLView: GLSurfaceView? = null
    /**
     * Null between releaseCamera and the next setUpCamera, which is why every use is null-checked
     * first.
     */
    private var GPUCameraRecorder: GPUCameraRecorder? = null
    /**
     * Set by switchCamera so that onCameraThreadFinish rebuilds the recorder; cleared there after
     * each thread finish, so an ordinary stop does not trigger a rebuild.
     */
    private var toggleClick = false
    private var flashOn = false
    private var recording = false
    /**
     * Read by setUpCamera on every rebuild, so flipping it before the rebuild decides which lens
     * opens.
     */
    private var lensFacing = LensFacing.BACK
    /**
     * Position in the list from FilterType.createFilterList; the fling handler and changeFilter
     * both wrap it into the range 0 until the list size.
     */
    private var filterIndex = 0
    /**
     * Overwritten from preferences in each onResume before setUpCamera reads them, so these
     * starting values matter only if that read never happens.
     */
    private var videoWidth = 720
    private var videoHeight = 1280
    private var detectSoundEnable = true
    /**
     * False for the first second after a recording starts; the record button ignores stop taps
     * until it turns true.
     */
    private var readyToStopVideo = false
    /**
     * Throttle for orientation changes: after one layout update, further changes are ignored for
     * one second.
     */
    private var readyToUpdateLayout = true
    /**
     * Debounce for the capture button, reset 800 ms after each accepted tap.
     */
    private var readyToCapturePhoto = true
    private var filepath: String? = null
    private lateinit var recordBtn: ImageButton
    private lateinit var captureBtn: ImageButton
    private lateinit var switchCameraBUtton: ImageButton
    private lateinit var galleryButton: ImageButton
    private lateinit var layoutl: LinearLayout
    private lateinit var layoutp: LinearLayout
    private lateinit var layoutr: LinearLayout
    private lateinit var layoutControl_left: LinearLayout
    private lateinit var layoutControl_right: LinearLayout
    private lateinit var adView: RelativeLayout
    /**
     * Snapped to 0, 90, 180 or 270 by the orientation listener; passed to the recorder when a
     * recording starts and used by updateUI to pick a layout.
     */
    var orientationAngle: Int = 0

    private val permissions = mutableListOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    ).toTypedArray()
    lateinit var mainHandler: Handler
    /**
     * Shows the ad view and reposts itself every 80000 ms, so the view reappears about every 80
     * seconds while resumed even after the close button hides it; onPause removes the pending run.
     */
    private val updateViewTask: Runnable = object : Runnable {
        override fun run() {
            adView.visibility = View.VISIBLE
            mainHandler.postDelayed(this, 80000)
        }
    }

    var mGestureDetector: GestureDetector? = null
    private lateinit var orientationListener: OrientationEventListener
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Three layout variants (portrait, left and right) live in this one content view, and
        // updateUI switches between them by visibility, which is why most buttons exist in three
        // copies wired to the same action.
        setContentView(R.layout.activity_camera_portrate)
        val filterList: List<FilterType> = FilterType.createFilterList()
        supportActionBar?.hide()
        layoutp = findViewById(R.id.linear_layout_portrait)
        layoutl = findViewById(R.id.linear_layout_left)
        layoutr = findViewById(R.id.linear_layout_right)
        recordBtn = findViewById(R.id.btn_record)
        captureBtn = findViewById(R.id.btn_image_capture)
        layoutControl_left = findViewById(R.id.layout_control_left)
        layoutControl_right = findViewById(R.id.layout_control_right)
        switchCameraBUtton = findViewById(R.id.btn_switch_camera1)
        galleryButton = findViewById(R.id.btn_gallery1)

        // Each tap steps to the next filter, wrapping from the last back to the first.
        findViewById<ImageButton>(R.id.btn_filter).setOnClickListener { changeFilter(filterList) }
        findViewById<ImageButton>(R.id.btn_filter1).setOnClickListener { changeFilter(filterList) }
        findViewById<ImageButton>(R.id.btn_filter2).setOnClickListener { changeFilter(filterList) }
        findViewById<ImageButton>(R.id.btn_flash).setOnClickListener{ flashSwitch() }
        findViewById<ImageButton>(R.id.btn_flash1).setOnClickListener{ flashSwitch() }
        findViewById<ImageButton>(R.id.btn_flash2).setOnClickListener{ flashSwitch() }
        // The three shop buttons, one per layout variant, open the same link in whatever app
        // handles ACTION_VIEW.
        findViewById<ImageButton>(R.id.btn_shop).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(Constants.shop_URL)
                ), null
            )
        }
        findViewById<ImageButton>(R.id.btn_shop1).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(Constants.shop_URL)
                ), null
            )
        }
        findViewById<ImageButton>(R.id.btn_shop2).setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(Constants.shop_URL)
                ), null
            )
        }
        findViewById<ImageButton>(R.id.btn_setting).setOnClickListener{
            startActivity(
                Intent(
                    this,
                    settingActivty::class.java
                )
            )
        }
        findViewById<ImageButton>(R.id.btn_setting1).setOnClickListener{
            startActivity(
                Intent(
                    this,
                    settingActivty::class.java
                )
            )
        }
        findViewById<ImageButton>(R.id.btn_setting2).setOnClickListener{
            startActivity(
                Intent(
                    this,
                    settingActivty::class.java
                )
            )
        }


        // Two switch-camera views exist in this content view; both lead to the same teardown and
        // rebuild.
        findViewById<View>(R.id.btn_switch_camera).setOnClickListener { switchCamera() }
        switchCameraBUtton.setOnClickListener { switchCamera() }


        adView = findViewById(R.id.adv_view)
        val proLink:TextView = findViewById(R.id.adv_link_text)
        // Adds the underline flag while keeping the flags already set on the text.
        proLink.paintFlags = proLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        proLink.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(Constants.pro_app_URL)
                ), null
            )
        }
        findViewById<ImageButton>(R.id.adv_close_btn).setOnClickListener {
            adView.visibility = View.GONE
        }

        findViewById<View>(R.id.btn_gallery).setOnClickListener { startActivity(Intent(this, VideoActivity::class.java))  }
        galleryButton.setOnClickListener{ startActivity(Intent(this,VideoActivity::class.java))   }
        // A single button toggles recording; with no recorder built, for example before
        // permissions are granted, taps do nothing.
        recordBtn.setOnClickListener {
            if (GPUCameraRecorder != null) {
                if (recording) {
                    if (readyToStopVideo) {
                        // Stop is only reached once readyToStopVideo has turned true, at least one
                        // second after start.
                        GPUCameraRecorder!!.stop()
                        readyToStopVideo = false
                        recording = false
                        recordBtn.setBackgroundResource(R.drawable.bg_record_off)
                        // Shows the save notice for one second after a stop.
                        findViewById<CardView>(R.id.save_dialogue).visibility = View.VISIBLE
                        Handler().postDelayed(
                            {
                                findViewById<CardView>(R.id.save_dialogue).visibility = View.GONE
                            },
                            1000
                        )
                    }
                } else {
                    // A new timestamped path is built per recording, so the path of the last start
                    // stays in filepath.
                    filepath = videoFilePath
                    GPUCameraRecorder!!.start(filepath, orientationAngle)
                    recordBtn.setBackgroundResource(R.drawable.bg_record_on)
                    recording = true
                    // Stop is refused for the first second after start. A tap that arrives too
                    // early is ignored and the recording goes on.
                    Handler().postDelayed(
                        { readyToStopVideo = true },
                        1000
                    )
                }
            }
        }
        captureBtn.setOnClickListener {
            // Taps within 800 ms of an accepted tap are dropped, even when no recorder exists.
            if (readyToCapturePhoto) {
                readyToCapturePhoto = false
                Handler().postDelayed(
                    { readyToCapturePhoto = true },
                    800
                )
                if (GPUCameraRecorder != null) {
                    // The result arrives later through the BitmapReadyCallbacks set in
                    // setUpCamera, not as a return value.
                    GPUCameraRecorder!!.saveScreenSHot()
                }
            }
        }

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

            // Only onFling returns true; the other callbacks return false. The detector is fed by
            // the touch listener set on each new GLSurfaceView in setUpCameraView.
            mGestureDetector = GestureDetector(this, object : GestureDetector.OnGestureListener {
                override fun onDown(e: MotionEvent): Boolean {
                    return false
                }

                override fun onShowPress(e: MotionEvent) {}
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return false
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    return false
                }

                override fun onLongPress(e: MotionEvent) {}
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // While the recorder reports it has started, flings leave the filter
                    // unchanged.
                    if (GPUCameraRecorder!!.isStarted) {
                        return false
                    }
                    // The larger velocity axis decides. Example: velocityX 900, velocityY -200
                    // picks the horizontal axis, and since 900 is positive the index goes back
                    // one; a fling with negative velocity goes forward one.
                    filterIndex = if (abs(velocityX) > abs(velocityY)) {
                        if (velocityX > 0) filterIndex - 1 else filterIndex + 1
                    } else {
                        if (velocityY > 0) filterIndex - 1 else filterIndex + 1
                    }
                    // Wraps both ways: from 0 stepping back gives size - 1, and stepping forward
                    // past the last index gives 0.
                    if (filterIndex < 0) {
                        filterIndex = filterList.size - 1
                    }
                    if (filterIndex == filterList.size) {
                        filterIndex = 0
                    }
                    if (GPUCameraRecorder != null) {
                        GPUCameraRecorder!!.setFilter(
                            FilterType.createGlFilter(
                                filterList[filterIndex], this@MainActivity
                            )
                        )
                    }
                    return true
                }
            })


        // The listener reports degrees from 0 to 359, or -1 when the angle is unknown.
        orientationListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                // Snaps to the nearest right angle, leaving gaps between the bands. Example: 75
                // maps to 90, 190 to 180, while 130, 330 and -1 all map to 0.
                val newOrientation = when(orientation) {
                    in 60..119 -> 90
                    in 150..209 -> 180
                    in 240..299 -> 270
                    else -> 0
                }
                // Updates only on a real change and at most once per second; a change that arrives
                // during the pause is dropped until the angle changes again after it.
                if (orientationAngle != newOrientation && readyToUpdateLayout) {
                    readyToUpdateLayout = false
                    orientationAngle = newOrientation
                    // Layout changes are sent to the UI thread because the views may only be
                    // touched there.
                    runOnUiThread {updateUI()}
                    Handler().postDelayed({ readyToUpdateLayout = true }, 1000)
                }
            }
        }
        // Created last in onCreate, but only used from onResume and onPause, which run after it.
        mainHandler = Handler(Looper.getMainLooper())
    }


    /**
     * Releases the current recorder and view first; the rebuild with the new lensFacing happens
     * later in onCameraThreadFinish, gated on toggleClick.
     */
    private fun switchCamera(){
        releaseCamera()
        lensFacing = if (lensFacing == LensFacing.BACK) LensFacing.FRONT else LensFacing.BACK
        toggleClick = true

        // Flash state is reset on each switch, so the icons are set back to their off look.
        if (flashOn){
            flashOn = false
            findViewById<ImageButton>(R.id.btn_flash).setImageResource(R.drawable.ic_flash_on)
            findViewById<ImageButton>(R.id.btn_flash1).setImageResource(R.drawable.ic_flash_on)
            findViewById<ImageButton>(R.id.btn_flash2).setImageResource(R.drawable.ic_flash_on)
        }
        // Flash buttons are enabled only for the back lens.
        findViewById<ImageButton>(R.id.btn_flash).isEnabled = (lensFacing == LensFacing.BACK)
        findViewById<ImageButton>(R.id.btn_flash1).isEnabled = (lensFacing == LensFacing.BACK)
        findViewById<ImageButton>(R.id.btn_flash2).isEnabled = (lensFacing == LensFacing.BACK)
    }

    private fun flashSwitch(){
        // On the front lens the state does not change, but the icons are still refreshed and
        // switchFlashMode may still be called.
        if (lensFacing == LensFacing.BACK){
            flashOn = !flashOn
        }
        // All three flash buttons' icons track the state, whichever layout shows.
        findViewById<ImageButton>(R.id.btn_flash).setImageResource(if (flashOn) R.drawable.ic_flash_off else R.drawable.ic_flash_on)
        findViewById<ImageButton>(R.id.btn_flash1).setImageResource(if (flashOn) R.drawable.ic_flash_off else R.drawable.ic_flash_on)
        findViewById<ImageButton>(R.id.btn_flash2).setImageResource(if (flashOn) R.drawable.ic_flash_off else R.drawable.ic_flash_on)
        // The recorder's flash mode is toggled separately from flashOn, so the two stay in step
        // only while each tap reaches both.
        if (GPUCameraRecorder != null && GPUCameraRecorder!!.isFlashSupport) {
            GPUCameraRecorder!!.switchFlashMode()
        }
    }
    private fun changeFilter(filterList: List<FilterType>){
        // Always steps forward; the check for a negative index is only reached through the wrap
        // rules shared with the fling handler.
        filterIndex += 1
        if (filterIndex < 0) {
            filterIndex = filterList.size - 1
        }
        if (filterIndex == filterList.size) {
            filterIndex = 0
        }
        if (GPUCameraRecorder != null){
            GPUCameraRecorder!!.setFilter(
                FilterType.createGlFilter(
                    filterList[filterIndex],
                    this
                )
            )

        }
    }

    /**
     * Has no branch for 180, so an upside-down device keeps whichever layout was last shown.
     */
    fun updateUI() {
        when(orientationAngle) {
            0 -> {
                layoutp.visibility = View.VISIBLE
                layoutr.visibility = View.GONE
                layoutl.visibility = View.GONE
                layoutControl_left.visibility = View.VISIBLE
                layoutControl_right.visibility = View.VISIBLE
                galleryButton.visibility = View.GONE
                switchCameraBUtton.visibility = View.GONE
                // The capture button is turned against the device rotation so its icon stays
                // upright: -90 for 90 degrees, 90 for 270.
                captureBtn.rotation = 0f
            }
            90 -> {
                layoutr.visibility = View.VISIBLE
                layoutp.visibility = View.GONE
                layoutl.visibility = View.GONE
                layoutControl_left.visibility = View.GONE
                layoutControl_right.visibility = View.VISIBLE
                galleryButton.visibility = View.VISIBLE
                switchCameraBUtton.visibility = View.GONE
                captureBtn.rotation = -90f
            }
            270 -> {
                layoutl.visibility = View.VISIBLE
                layoutr.visibility = View.GONE
                layoutp.visibility = View.GONE
                layoutControl_left.visibility = View.VISIBLE
                layoutControl_right.visibility = View.GONE
                galleryButton.visibility = View.GONE
                switchCameraBUtton.visibility = View.VISIBLE
                captureBtn.rotation = 90f
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val pref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // The low setting defaults to true, so with no saved choice the size is 480 by 640;
        // otherwise 720 by 1280.
        videoWidth = if (pref.getBoolean("VIDEO_QUALITY_LOW",true)) 480 else 720
        videoHeight = if (pref.getBoolean("VIDEO_QUALITY_LOW",true)) 640 else 1280
        Log.d("qqqqq", "     " + pref.getBoolean(" VIDEO_QUALITY_LOW ",true))
        // Passed to the recorder builder as detectSound on the next setUpCamera.
        detectSoundEnable = pref.getBoolean("DETECT_SOUND",true)

        // The camera is only set up when every permission is already held. After a grant, setup
        // waits for the next onResume rather than happening in onRequestPermissionsResult. A
        // resume after a pause without a stop keeps the recorder that is still open.
        if (checkPermissions()) {
            if (GPUCameraRecorder == null) setUpCamera()
            mainHandler.post(updateViewTask)
            this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Enabled even without permissions, so layouts still follow rotation.
        orientationListener.enable()
    }


    override fun onPause() {
        super.onPause()
        // Only the repeating ad task stops here; the camera keeps running until onStop.
        mainHandler.removeCallbacks(updateViewTask)
    }
    override fun onStop() {
        super.onStop()
        // Releasing here sets the recorder to null, so the next onResume builds a new one with the
        // current settings.
        releaseCamera()
        orientationListener.disable()
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, the camera permission, decides which toast is shown; the camera
        // itself is set up by the next onResume.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // if request is cancelled, the result arrays are empty
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
                Toast.makeText(this, "permission has been granted.", Toast.LENGTH_SHORT).show()
            } else {
                // permission denied
                Toast.makeText(this, "[WARN] permission is not granted.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Requests both permissions together as soon as one is missing, and returns false so the
     * caller skips camera setup this time.
     */
    private fun checkPermissions(): Boolean {
        var isAnyPermitRequired = false
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                isAnyPermitRequired = true
                break
            }
        }
        if (isAnyPermitRequired) {
            ActivityCompat.requestPermissions(this, permissions, CAMERA_PERMISSION_REQUEST_CODE)
            return false
        }
        return true
    }

    /**
     * On API 23 and later, also requires WRITE_EXTERNAL_STORAGE; below API 23 it returns true,
     * since permissions there are granted at install.
     */
    private fun checkPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            } else {
                val PERMISSION = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                requestPermissions(PERMISSION, CAMERA_PERMISSION_REQUEST_CODE)
                return false
            }
        } else { // does not need to request permission under API 23
            return true
        }
    }

    private fun setUpCameraView() {
        // Called from the UI thread in both setUpCamera paths, where runOnUiThread runs the block
        // at once, so sampleGLView is set before the builder reads it.
        runOnUiThread {
            val frameLayout = findViewById<FrameLayout>(R.id.wrap_view)
            // Clears any old preview so only one GLSurfaceView sits in the frame.
            frameLayout.removeAllViews()
            sampleGLView = null
            sampleGLView = GLSurfaceView(applicationContext)
            // Sends every touch to the gesture detector and returns true to keep the events for
            // this view.
            sampleGLView!!.setOnTouchListener { view: View?, motionEvent: MotionEvent? ->
                mGestureDetector?.onTouchEvent(
                    motionEvent!!
                )
                true
            }
            frameLayout.addView(sampleGLView)
        }
    }

    /**
     * Order matters: the GL view is paused before the recorder is stopped and released, and the
     * view is removed from the frame only after the recorder is gone.
     */
    private fun releaseCamera() {
        if (sampleGLView != null) {
            sampleGLView!!.onPause()
        }
        if (GPUCameraRecorder != null) {
            GPUCameraRecorder!!.stop()
        }
        if (GPUCameraRecorder != null) {
            GPUCameraRecorder!!.release()
        }
        GPUCameraRecorder = null
        // A recording in progress ends with the recorder.
        recording = false
        readyToStopVideo = false
        // Resets the record button so the UI does not show a recording that the released recorder
        // no longer has.
        recordBtn.setBackgroundResource(R.drawable.bg_record_off)
        if (sampleGLView != null) {
            val frameLayout = findViewById<FrameLayout>(R.id.wrap_view)
            frameLayout.removeView(sampleGLView)
            sampleGLView = null
        }
    }

    /**
     * Builds the preview view, then the recorder around it, reading lensFacing, the video size and
     * the sound setting as they stand at call time.
     */
    private fun setUpCamera() {
        setUpCameraView()
        GPUCameraRecorder = GPUCameraRecorderBuilder(this, sampleGLView)
            .cameraRecordListener(object : CameraRecordListener {
                override fun onGetFlashSupport(flashSupport: Boolean) {
                    // Only the first flash button follows this report; the other two are set by
                    // switchCamera.
                    runOnUiThread { findViewById<View>(R.id.btn_flash).isEnabled = flashSupport }
                }

                override fun onRecordComplete() {}

                override fun onRecordStart() {}
                override fun onError(exception: Exception) {
                    Log.e("GPUCameraRecorder_er", exception.toString())
                }

                // Rebuilds only after a lens switch; the flag is cleared afterwards whether or not
                // a rebuild was posted.
                override fun onCameraThreadFinish() {
                    if (toggleClick) {
                        runOnUiThread { setUpCamera() }
                    }
                    toggleClick = false
                }

                override fun onVideoFileReady() {}

            })
            .setImageCaputreListener(object:BitmapReadyCallbacks{
                override fun onBitmapReady(bitmap: Bitmap?) {
                    // A call without an image has nothing to save.
                    if (bitmap == null) return
                    // A fresh timestamped path is built for each image.
                    val imagePath = imageFilePath
                    saveAsJpegImage(bitmap, imagePath)
                    exportImageToGallery(applicationContext, imagePath)
                }

             })
            .videoSize(videoWidth, videoHeight)
            .cameraSize(videoHeight, videoWidth)
            .lensFacing(lensFacing)
            .detectSound(detectSoundEnable)
            .build()
    }

    /**
     * Builds a new path on each read: timestamp, a marker, then one more than the current file
     * count. Example: with 3 files in the folder the name ends in "_slsCameraVideo4.mp4". When the
     * folder is null the result is an empty string.
     */
    private val videoFilePath: String
        get() {
            val dir = Constants.getExternalVideoFilesDir(this)
            var file = ""
            if (dir != null) {
                if (!dir.isDirectory) {
                    dir.mkdir()
                }
                val sdf = SimpleDateFormat("yyyy-MM-dd_HH.mm.ss")
                val date = Date()
                val fileName =
                    sdf.format(date) + "_slsCameraVideo" + (dir.listFiles()?.size?.plus(1)) + ".mp4"
                val outputFile = File(dir.absolutePath, fileName)
                file = outputFile.absolutePath
            }
            return file
        }
    /**
     * Same scheme as videoFilePath with its own marker and a ".jpg" ending; with 0 files the count
     * part is 1.
     */
    private val imageFilePath: String
        get() {
            val dir = Constants.getExternalPicturesFilesDir(this)
            var file = ""
            if (dir != null) {
                if (!dir.isDirectory) {
                    dir.mkdir()
                }
                val sdf = SimpleDateFormat("yyyy-MM-dd_HH.mm.ss")
                val date = Date()
                val fileName =
                    sdf.format(date) + "_SLSPicture" + (dir.listFiles()?.size?.plus(1)) + ".jpg"
                val outputFile = File(dir.absolutePath, fileName)
                file = outputFile.absolutePath
            }

            return file
        }
    /**
     * Writes at full JPEG quality, recycles the bitmap, then shows the save notice for one second
     * on the UI thread; a bitmap that is already recycled is not written and a toast is shown
     * instead.
     */
    private fun saveAsJpegImage(bitmap: Bitmap, filePath: String) {
        try {
            val file = File(filePath)
            if(!bitmap.isRecycled) {
                // JPEG, as the file name built by imageFilePath ends in ".jpg". The stream is
                // closed even when compress throws.
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
                // Recycled only after compress has finished, so the pixels are no longer needed.
                bitmap.recycle()
                runOnUiThread {
                    findViewById<CardView>(R.id.save_dialogue).visibility = View.VISIBLE
                    Handler().postDelayed(
                        {
                            findViewById<CardView>(R.id.save_dialogue).visibility = View.GONE
                        },
                        1000
                    )
                    exportImageToGallery(applicationContext, filePath)
                }
            }else{
                runOnUiThread{
                    Toast.makeText(this,"Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Broadcasts a media scan request for the file so gallery apps can index the saved image.
     */
    private fun exportImageToGallery(context: Context, filePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(filePath)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        context.sendBroadcast(mediaScanIntent)
    }

}
