package com.landanix.sls;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;

import video.VideoConfig;

public final class VideoActivity extends ComponentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate must run before anything else uses this activity.
        super.onCreate(savedInstanceState);
        // Sets the gallery as this activity's content; nothing else happens on creation.
        ComponentActivityKt.setContent(this, null, VideoConfig.CONTENT);
    }
}
