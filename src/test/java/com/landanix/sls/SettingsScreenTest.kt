/*
 * Drives the settings screen through its Compose rule and checks that each choice lands in the
 * shared preferences file and that a camera screen started afterwards builds its recorder from it.
 * cameraRecorder starts a fresh MainActivity with permissions granted for each check, so the
 * recorder always reflects the latest stored value.
 */
package com.landanix.sls

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.landanix.sls.camerarecorder.GPUCameraRecorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<settingActivty>()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The same preferences file the settings screen writes, named by the preference_file_key
     * string.
     */
    private val prefs = app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)

    /** The recorder that the camera screen builds when it resumes. */
    private fun cameraRecorder(): GPUCameraRecorder {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().recorder!!
    }

    @Test
    fun videoQualityIsStoredAndRecordedAt() {
        // The read's default of true means the check fails unless picking HD actually stored
        // false.
        rule.onNodeWithText("HD 720x1280").performClick()
        assertFalse(prefs.getBoolean("VIDEO_QUALITY_LOW", true))
        // An HD recorder gets 720x1280, while the SD choice below gives 480x640.
        assertEquals(720 to 1280, cameraRecorder().let { it.videoWidth to it.videoHeight })
        rule.onNodeWithText("SD 480x640").performClick()
        assertEquals(480 to 640, cameraRecorder().let { it.videoWidth to it.videoHeight })
    }

    @Test
    fun detectionSoundSwitchIsStoredAndHandedToTheRecorder() {
        // The detection sound switch is the only toggleable node; its first click stores false.
        rule.onNode(isToggleable()).performClick()
        assertFalse(prefs.getBoolean("DETECT_SOUND", true))
        assertFalse(cameraRecorder().detectSound)
        rule.onNode(isToggleable()).performClick()
        // Here the read's default is false, so only a stored true passes.
        assertTrue(prefs.getBoolean("DETECT_SOUND", false))
        assertTrue(cameraRecorder().detectSound)
    }

    @Test
    fun backButtonClosesTheScreen() {
        rule.onNodeWithContentDescription("Back").performClick()
        assertTrue(rule.activity.isFinishing)
    }
}
