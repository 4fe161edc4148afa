package com.landanix.sls;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import launcher.ActivityLauncher;
import video.VideoConfig;

public final class VideoActivity extends ComponentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate must run before anything else uses this activity.
        super.onCreate(savedInstanceState);
        VideoConfig config = VideoConfig.INSTANCE;
        // Hands this activity to the launcher with the video key; nothing else happens on
        // creation.
        ActivityLauncher.launch(this, null, VideoConfig.KEY, 1);
    }
}
