/*
 * Plays the video addressed by the launching intent's VIDEO_URL extra, titles the action bar with
 * its VIDEO_NAME extra, starts playback right after setup and stops it in onStop.
 */
package com.landanix.sls

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

class VideoPlayerActivity:AppCompatActivity() {
    /**
     * Assigned in onCreate, so onStop relies on onCreate having run first.
     */
    lateinit var videoView:VideoView

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Runs only when the theme supplies an action bar.
        actionBar?.let{
            it.title = intent.getStringExtra("VIDEO_NAME")
        }

        setContentView(R.layout.activity_video_player_activty);
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(MediaController(this));
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("VIDEO_URL")));
        videoView.start();
        videoView.setOnCompletionListener { }
        videoView.setOnErrorListener{ mp: MediaPlayer, what: Int, extra: Int ->
            Toast.makeText(applicationContext,"Oops An Error Occur While Playing Video...!!!", Toast.LENGTH_LONG).show();  // display a toast when an error is occured while playing an video

            // Returning false leaves the error unhandled, so VideoView continues with its own
            // default error handling after the toast.
            false
        }

    }

    override fun onStop() {
        super.onStop()
        // Nothing in this class restarts playback, so returning to the activity does not resume
        // the video.
        videoView.stopPlayback();

    }

    // this event will enable the back
    // function to the button on press
    override fun onSupportNavigateUp(): Boolean {
        // Up navigation just closes this activity; true reports it handled.
        finish()
        return true
    }

}
