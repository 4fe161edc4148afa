/*
 * Drives MainActivity under Robolectric by tapping its buttons, sending touch and accelerometer
 * events and advancing the main looper, then checks the recorder it built, its views and the files
 * it wrote. The recorder is read through a reflective property on its private field. Because the
 * recorder posts screenshots and camera-thread callbacks to a Handler on the main looper, idling
 * the looper is what delivers captures and camera switches. Every test except the permission test
 * grants camera and microphone through start before building the activity.
 */
package com.landanix.sls

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.opengl.GLSurfaceView
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.test.core.app.ApplicationProvider
import com.landanix.sls.camerarecorder.GPUCameraRecorder
import com.landanix.sls.camerarecorder.LensFacing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

/** The recorder that the camera screen has built, or null. */
internal val MainActivity.recorder: GPUCameraRecorder?
    get() = MainActivity::class.java.getDeclaredField("GPUCameraRecorder")
        .apply { isAccessible = true }.get(this) as GPUCameraRecorder?

@RunWith(RobolectricTestRunner::class)
class CameraScreenTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    private lateinit var accelerometer: Sensor

    @Before
    fun sensor() {
        // Added before the activity starts so the screen finds an accelerometer to listen to; the
        // orientation test sends its events through this sensor.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager).addSensor(accelerometer)
    }

    // Granting before setup lets the activity build its recorder on resume without asking for
    // permissions.
    private fun start(): MainActivity {
        shadowOf(app).grantPermissions(*permissions)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick()

    // Gives the resource id the button's current drawable was made from, which tells the flash-on
    // icon from the flash-off icon.
    private fun MainActivity.icon(id: Int) = shadowOf(findViewById<ImageButton>(id).drawable).createdFromResId

    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    // Advances the clock by millis and runs every task then due; with 0 it only runs what is
    // already queued, such as a posted screenshot.
    private fun idle(millis: Long = 0) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

    // Sorted by name so the order is stable; listFiles returns null for a missing folder, which
    // the !! turns into a failure.
    private fun videos() = Constants.getExternalVideoFilesDir(app)!!.listFiles()!!.sortedBy { it.name }

    private fun pictures() = Constants.getExternalPicturesFilesDir(app)!!.listFiles()!!.sortedBy { it.name }

    @Test
    fun startAsksForPermissionsThenSetsUpTheCamera() {
        // Built without granting, so the first resume asks for both permissions and builds no
        // recorder.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(permissions.toList(), asked.requestedPermissions.toList())
        assertNull(activity.recorder)
        // One denied result among the two is enough for the warning toast.
        activity.onRequestPermissionsResult(asked.requestCode, permissions, intArrayOf(PackageManager.PERMISSION_DENIED, 0))
        assertEquals("[WARN] permission is not granted.", ShadowToast.getTextOfLatestToast())
        // Both zeros are PERMISSION_GRANTED, which gives the success toast.
        activity.onRequestPermissionsResult(asked.requestCode, permissions, intArrayOf(0, 0))
        assertEquals("permission has been granted.", ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(*permissions)
        // Pausing and resuming re-runs the resume path, now with permissions granted, which builds
        // the preview and recorder.
        controller.pause().resume()
        val preview = activity.findViewById<FrameLayout>(R.id.wrap_view)
        // The camera preview is a GLSurfaceView placed as the first child of wrap_view.
        assertTrue(preview.getChildAt(0) is GLSurfaceView)
        assertEquals(LensFacing.BACK, activity.recorder!!.lensFacing)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertTrue(activity.visible(R.id.adv_view))

        val recorder = activity.recorder
        controller.pause().resume() // a pause without a stop keeps the one recorder
        assertSame(recorder, activity.recorder)
    }

    @Test
    fun recordingWritesTheVideoFileAndStopsAfterOneSecond() {
        val activity = start()
        // Starting a recording creates its file at once, named with a timestamp prefix and
        // _slsCameraVideo1.mp4.
        activity.tap(R.id.btn_record)
        val file = videos().single()
        assertTrue(file.name.endsWith("_slsCameraVideo1.mp4"))
        assertEquals(R.drawable.bg_record_on, shadowOf(activity.findViewById<View>(R.id.btn_record).background).createdFromResId)

        activity.tap(R.id.btn_record) // too early: refused, the recording goes on
        assertTrue(activity.recorder!!.isStarted)
        // One second of looper time lifts the refusal, so the next tap stops the recorder, which
        // writes its text record into the file.
        idle(1000)
        activity.tap(R.id.btn_record)
        assertFalse(activity.recorder!!.isStarted)
        // The record holds the SD size 480x640, orientation 0 for portrait and the back lens.
        assertTrue(file.readText().contains("video=480x640\norientation=0\nlens=BACK"))
        assertEquals(R.drawable.bg_record_off, shadowOf(activity.findViewById<View>(R.id.btn_record).background).createdFromResId)
        // The save notice appears on stop and hides again after one second.
        assertTrue(activity.visible(R.id.save_dialogue))
        idle(1000)
        assertFalse(activity.visible(R.id.save_dialogue))

        activity.tap(R.id.btn_record) // a new recording, refused a stop for its first second again
        activity.tap(R.id.btn_record)
        assertTrue(activity.recorder!!.isStarted)
        // Two files exist because the refused stop left the second recording running.
        assertEquals(2, videos().size)
    }

    @Test
    fun captureWritesOnePictureEvery800ms() {
        val activity = start()
        // The second tap falls within 800 ms of the first and is ignored, so only one picture is
        // written.
        activity.tap(R.id.btn_image_capture)
        activity.tap(R.id.btn_image_capture)
        // Running the looper delivers the posted screenshot, which is saved as the picture.
        idle()
        val picture = pictures().single()
        assertTrue(picture.name.endsWith("_SLSPicture1.jpg"))
        assertTrue(picture.length() > 0)
        assertTrue(activity.visible(R.id.save_dialogue))
        // Saving also broadcasts a media-scanner request whose data path is the new file.
        val scan = shadowOf(app).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(picture.absolutePath, scan.data!!.path)
        // After 800 ms a tap is accepted again and writes a second picture.
        idle(800)
        activity.tap(R.id.btn_image_capture)
        idle()
        assertEquals(2, pictures().size)
    }

    // Sends down, two moves and up 10 ms apart, each dx further along x at a fixed y; dx of 100
    // gives a rightward swipe from 200 to 500.
    private fun fling(activity: MainActivity, dx: Float) {
        val preview = activity.findViewById<FrameLayout>(R.id.wrap_view).getChildAt(0)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
            .forEachIndexed { i, action ->
                preview.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, 200f + i * dx, 300f, 0))
            }
    }

    @Test
    fun filterButtonsAndFlingsStepThroughTheFiltersAndWrap() {
        val activity = start()
        val names = { activity.recorder!!.filter.name }
        // btn_filter steps forward one in createFilterList order, DEFAULT to MONOCHROME.
        activity.tap(R.id.btn_filter)
        assertEquals("MONOCHROME", names())
        // The other layouts' filter buttons step through the same list, MONOCHROME to SEPIA to
        // INVERT.
        activity.tap(R.id.btn_filter1)
        activity.tap(R.id.btn_filter2)
        assertEquals("INVERT", names())
        // Stepping forward from the last filter wraps round to the first.
        activity.tap(R.id.btn_filter)
        assertEquals("DEFAULT", names())
        fling(activity, 100f) // right: back one, wrapping round
        assertEquals("INVERT", names())
        fling(activity, -100f) // left: forward one
        assertEquals("DEFAULT", names())
        // While a recording runs, a fling leaves the filter as it is.
        activity.tap(R.id.btn_record)
        fling(activity, -100f)
        assertEquals("DEFAULT", names())
    }

    @Test
    fun switchingCameraRebuildsTheRecorderAndResetsFlash() {
        val activity = start()
        // Flash is turned on first so that its reset on switching can be seen.
        activity.tap(R.id.btn_flash)
        activity.tap(R.id.btn_switch_camera)
        // The old recorder's release posts onCameraThreadFinish to the looper; idling runs it,
        // after which the front-facing recorder is in place.
        idle()
        assertEquals(LensFacing.FRONT, activity.recorder!!.lensFacing)
        // The front lens reports no flash support, so every layout's flash button is disabled and
        // shows ic_flash_on, the icon shown while flash is off.
        for (id in listOf(R.id.btn_flash, R.id.btn_flash1, R.id.btn_flash2)) {
            assertFalse(activity.findViewById<View>(id).isEnabled)
            assertEquals(R.drawable.ic_flash_on, activity.icon(id))
        }
        activity.tap(R.id.btn_switch_camera1)
        idle()
        assertEquals(LensFacing.BACK, activity.recorder!!.lensFacing)
        // Back on the back lens, flash support returns and the button is enabled again.
        assertTrue(activity.findViewById<View>(R.id.btn_flash2).isEnabled)
    }

    @Test
    fun flashButtonsTurnTheFlashOverOnEveryLayout() {
        val activity = start()
        // Any of the three flash buttons toggles the one recorder and updates the icon on all
        // three layouts.
        activity.tap(R.id.btn_flash1)
        assertTrue(activity.recorder!!.isFlashOn)
        for (id in listOf(R.id.btn_flash, R.id.btn_flash1, R.id.btn_flash2)) {
            assertEquals(R.drawable.ic_flash_off, activity.icon(id))
        }
        activity.tap(R.id.btn_flash2)
        assertFalse(activity.recorder!!.isFlashOn)
        assertEquals(R.drawable.ic_flash_on, activity.icon(R.id.btn_flash1))
    }

    @Test
    fun orientationPicksTheLayoutAndTheRecordingAngle() {
        val activity = start()
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // Gravity along negative x reads as 90 degrees and along positive x as 270; y and z stay
        // 0.
        fun tilt(x: Float) = sensors.sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(x, 0f, 0f)).build()
        )
        tilt(-9.8f) // 90 degrees
        assertTrue(activity.visible(R.id.linear_layout_right))
        assertFalse(activity.visible(R.id.linear_layout_portrait))
        assertFalse(activity.visible(R.id.layout_control_left))
        assertTrue(activity.visible(R.id.btn_gallery1))
        // The capture button is rotated against the device angle: -90 at 90 degrees, 90 at 270.
        assertEquals(-90f, activity.findViewById<View>(R.id.btn_image_capture).rotation)
        activity.tap(R.id.btn_record)
        idle(1000)
        activity.tap(R.id.btn_record)
        // The recording keeps the orientation in force when it was started.
        assertTrue(videos().single().readText().contains("orientation=90"))

        tilt(9.8f) // 270 degrees
        assertTrue(activity.visible(R.id.linear_layout_left))
        assertFalse(activity.visible(R.id.layout_control_right))
        assertTrue(activity.visible(R.id.btn_switch_camera1))
        assertEquals(90f, activity.findViewById<View>(R.id.btn_image_capture).rotation)
    }

    @Test
    fun shopAndProLinksOpenTheBrowser() {
        val activity = start()
        // nextStartedActivity removes the intent it returns, so each pass checks only its own tap.
        for (id in listOf(R.id.btn_shop, R.id.btn_shop1, R.id.btn_shop2)) {
            activity.tap(id)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Constants.shop_URL, intent.dataString)
        }
        activity.tap(R.id.adv_link_text)
        assertEquals(Constants.pro_app_URL, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun closedBannerComesBackAfter80Seconds() {
        val activity = start()
        activity.tap(R.id.adv_close_btn)
        assertFalse(activity.visible(R.id.adv_view))
        // The closed banner stays hidden until 80 seconds of looper time have passed.
        idle(80_000)
        assertTrue(activity.visible(R.id.adv_view))
    }

    @Test
    fun settingAndGalleryButtonsOpenTheirScreens() {
        val activity = start()
        for (id in listOf(R.id.btn_setting, R.id.btn_setting1, R.id.btn_setting2, R.id.btn_gallery, R.id.btn_gallery1)) {
            activity.tap(id)
            // Both gallery buttons open VideoActivity; every settings button opens settingActivty.
            val expected = if (id == R.id.btn_gallery || id == R.id.btn_gallery1) VideoActivity::class else settingActivty::class
            assertEquals(expected.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
