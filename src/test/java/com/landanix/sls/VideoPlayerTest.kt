/*
 * Starts VideoPlayerActivity with a file URI and a display name in the VIDEO_URL and VIDEO_NAME
 * extras. It then checks that the VideoView received that URI and was started, that the name
 * became the action bar title, that a playback error shows a toast and that up navigation finishes
 * the activity.
 */
package com.landanix.sls

import android.app.Application
import android.content.Intent
import android.media.MediaPlayer
import android.widget.VideoView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    @Test
    fun playsTheGivenVideoUnderItsNameAndReportsErrors() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val file = File(Constants.getExternalVideoFilesDir(app), "clip.mp4").apply { writeText("media") }
        val intent = Intent(app, VideoPlayerActivity::class.java)
            .putExtra("VIDEO_URL", file.toURI().toString())
            .putExtra("VIDEO_NAME", "clip.mp4")
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()

        val video = shadowOf(activity.findViewById<VideoView>(R.id.videoView))
        assertEquals(file.toURI().toString(), video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals("clip.mp4", activity.supportActionBar!!.title)

        // The error listener is called directly with a fresh MediaPlayer and the unknown-error
        // code.
        video.onErrorListener.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertEquals("Oops An Error Occur While Playing Video...!!!", ShadowToast.getTextOfLatestToast())

        // Up navigation reports it was handled and closes the player.
        assertTrue(activity.onSupportNavigateUp())
        assertTrue(activity.isFinishing)
    }
}
