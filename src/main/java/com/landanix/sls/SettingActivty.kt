/*
 * Shows a settings screen for video quality and a detection sound, and keeps both choices in one
 * private SharedPreferences file named by R.string.preference_file_key. The activity only hosts
 * the MainView composable inside the app theme. MainView holds each choice in remembered Compose
 * state, which starts false and is then replaced by the stored values once the LaunchedEffect runs
 * after the first composition. Each button or switch writes its key with apply and updates the
 * matching state, so the screen redraws with the new selection.
 */
package com.landanix.sls

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.landanix.sls.ui.theme.SLS_Camera_FreeTheme

/**
 * Holds no state of its own; because MainView keeps its choices in remember, recreating the
 * activity drops them and the LaunchedEffect reloads them from preferences.
 */
class settingActivty : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SLS_Camera_FreeTheme {
                MainView()
            }
        }
    }
}

@Composable
fun MainView() {
    val context = LocalContext.current

    // lowQualityVideo mirrors VIDEO_QUALITY_LOW: true draws the SD button as selected, false the
    // HD button; both states read false until the stored values load.
    var lowQualityVideo by remember { mutableStateOf(false) }
    var detectSoundEnabled by remember { mutableStateOf(false) }



    Column {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(Color.Black),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ){
            // Closing the activity is the only way back from this screen.
            IconButton(onClick = {
                val activity = context as Activity
                activity.finish()
            }) {
                backIcon()
            }
            Text("Settings", color = Color.White)
        }
        Text(
            "Video Quality",
            modifier = Modifier.fillMaxWidth().padding(top= 10.dp).padding(start = 20.dp)
        )
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp)
                    .padding(horizontal = 20.dp)
                    .background(Color.LightGray, RoundedCornerShape(10.dp))
                    .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top

        ){
            // Writes VIDEO_QUALITY_LOW as true and sets the state, so this button turns black with
            // white text and border while the HD button becomes transparent with a black border.
            // apply writes asynchronously, and the state change does not wait for it.
            TextButton(onClick =  {
                val sharedPref = (context as Activity).getSharedPreferences(
                    context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putBoolean("VIDEO_QUALITY_LOW", true);
                editor.apply();
                lowQualityVideo = true;
            }, modifier = Modifier.background(color = if(lowQualityVideo) Color.Black else Color.Transparent,shape = RoundedCornerShape(10.dp)).border(width = 2.dp, color = if (lowQualityVideo) Color.White else Color.Black,shape = RoundedCornerShape(10.dp),)) {
                Text("SD 480x640",color = if(lowQualityVideo) Color.White else Color.Black,)
            }

            // Mirrors the SD button: it writes false and every colour test is inverted, so exactly
            // one of the two buttons is drawn as selected at any time.
            TextButton(onClick =  {
                val sharedPref = (context as Activity).getSharedPreferences(
                    context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putBoolean("VIDEO_QUALITY_LOW", false);
                editor.apply();
                lowQualityVideo = false;
            }, modifier = Modifier.background(color = if(lowQualityVideo) Color.Transparent else Color.Black,shape = RoundedCornerShape(10.dp)).border(width = 2.dp, color = if (lowQualityVideo) Color.Black else Color.White,shape = RoundedCornerShape(10.dp),)) {
                Text("HD 720x1280",color = if(lowQualityVideo) Color.Black else Color.White)
            }
        }
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp)
                    .padding(horizontal = 20.dp)
                    .background(Color.LightGray, RoundedCornerShape(10.dp))
                    .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top

        ){
            Text("Body Detection Sound");
            // it is the new switch position; the state is set first so the switch moves at once,
            // then DETECT_SOUND is written. The sample beep plays only when the sound is turned
            // on, and apply commits in both cases.
            Switch(checked =  detectSoundEnabled, onCheckedChange = {
                detectSoundEnabled = it;
                val sharedPref = (context as Activity).getSharedPreferences(
                    context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putBoolean("DETECT_SOUND", (it));
                if(it == true) {
                    // Short beep as a sample of the detection sound
                    val toneG = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)
                    // The tone lasts 300 ms; the ToneGenerator is released once it has played.
                    toneG.startTone(ToneGenerator.TONE_CDMA_ONE_MIN_BEEP, 300)
                    // Posting to the main looper runs release on the UI thread after the same 300
                    // ms given to startTone.
                    Handler(Looper.getMainLooper()).postDelayed({ toneG.release() }, 300)
                }
                editor.apply();

            }
            )
        }

    }
    // Load the stored settings once
    LaunchedEffect(true) {
        // Uses the same file name as the writers above, so values saved on this screen are the
        // ones loaded next time.
        val sharedPref = (context as Activity).getSharedPreferences(
            (context).getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        // Missing keys default to true, so on a first run the SD button shows as selected and the
        // switch shows as on, although nothing has been written yet.
        lowQualityVideo = sharedPref.getBoolean("VIDEO_QUALITY_LOW", true);
        detectSoundEnabled = sharedPref.getBoolean("DETECT_SOUND", true);
    }
}

/**
 * Renders MainView in the IDE preview inside the app theme.
 */
@Preview(showBackground = true)
@Composable
fun DefaultPreview2() {
    SLS_Camera_FreeTheme{
        MainView();
    }
}
