/*
 * Displays one image whose path arrives in the "path" intent extra, titles the action bar with the
 * file name, and closes on any menu selection.
 */
package com.landanix.sls

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import java.io.File

class Image_PreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)

        // Throws if the activity is started without any extras.
        val extras = intent.extras!!
        val path: String? = extras.getString("path")

        val imageView = findViewById<ImageView>(R.id.imageView)
        imageView.setImageURI(Uri.parse(path))

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            // The title is the last path segment, so "/a/b/photo.jpg" shows "photo.jpg".
            actionBar.title = File(path).name
        }
    }

    /**
     * Every item, including the Up arrow, closes the activity and returns to the caller.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }
}
