/*
 * Launches the gallery activity under Robolectric after writing files into the app's video and
 * picture folders, then drives its Compose screens through the empty compose rule, which attaches
 * to whatever activity the scenario started. Files are written before launching so they are
 * already there when the gallery loads its media. waitFor polls until rows appear. Intents the
 * gallery fires are read back from the activity's shadow, since Robolectric records started
 * activities rather than launching them.
 */
package com.landanix.sls

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val videoDir = Constants.getExternalVideoFilesDir(app)!!
    private val pictureDir = Constants.getExternalPicturesFilesDir(app)!!
    /**
     * The list shows the part before the first underscore as the date and the part after the time
     * as the title.
     */
    private val video = "2026-01-02_10.00.00_slsCameraVideo1.mp4"
    private val picture = "2026-01-03_11.00.00_SLSPicture1.jpg"
    private lateinit var scenario: ActivityScenario<VideoActivity>

    /**
     * Every file gets the same small content; only names and folders matter to the gallery.
     */
    private fun open(vararg files: File): ActivityScenario<VideoActivity> {
        files.forEach { it.writeText("media") }
        scenario = ActivityScenario.launch(VideoActivity::class.java)
        return scenario
    }

    /**
     * Waits up to five seconds for any node with the text, since the rows may appear after the
     * first frame.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next started
     * activity.
     */
    private fun startedActivity(): Intent {
        var intent: Intent? = null
        scenario.onActivity { intent = shadowOf(it as Activity).nextStartedActivity }
        return intent!!
    }

    @Test
    fun emptyFoldersShowTheEmptyTexts() {
        // With no files both tabs show their empty texts, the Pictures tab after a tap on its
        // title.
        open()
        rule.onNodeWithText("No Video recorded Yet!").assertExists()
        rule.onNodeWithText("Pictures").performClick()
        rule.onNodeWithText("No Picture Captured Yet!").assertExists()
    }

    @Test
    fun videosTabListsTheVideoFolderAndOpensAVideo() {
        open(File(videoDir, video), File(pictureDir, picture))
        waitFor("slsCameraVideo1.mp4")
        rule.onNodeWithText("2026-01-02").assertExists()
        // Pictures stay out of the Videos tab.
        rule.onNodeWithText("SLSPicture1.jpg").assertDoesNotExist()
        rule.onNodeWithText("slsCameraVideo1.mp4").performClick()
        val intent = startedActivity()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Videos open through a FileProvider content URI with read permission granted, not through
        // the file path.
        assertEquals(Uri.parse("content://com.landanix.sls.fileprovider/videos/$video"), intent.data)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun picturesTabListsThePictureFolderOnceAndOpensThePreview() {
        open(File(pictureDir, picture))
        // Recreating the activity must not list the picture twice; the count below checks for one
        // row.
        scenario.recreate()
        rule.onNodeWithText("Pictures").performClick()
        waitFor("SLSPicture1.jpg")
        assertEquals(1, rule.onAllNodesWithText("SLSPicture1.jpg").fetchSemanticsNodes().size)
        rule.onNodeWithText("SLSPicture1.jpg").performClick()
        val intent = startedActivity()
        assertEquals(Image_PreviewActivity::class.java.name, intent.component!!.className)

        // The preview is built by hand from the captured intent, because Robolectric only records
        // started activities.
        val preview = Robolectric.buildActivity(Image_PreviewActivity::class.java, intent).setup().get()
        assertEquals(picture, preview.supportActionBar!!.title)
        assertNotNull(preview.findViewById<ImageView>(R.id.imageView).drawable)
        // Home in the action bar finishes the preview.
        preview.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(preview.isFinishing)
    }

    @Test
    fun renameRenamesTheFileOfTheRowsTab() {
        open(File(videoDir, video), File(pictureDir, picture))
        rule.onNodeWithText("Pictures").performClick()
        waitFor("SLSPicture1.jpg")
        rule.onNodeWithContentDescription("Rename").performClick()
        // The rename field starts with the name without its timestamp and extension.
        rule.onNode(hasSetTextAction()).assertTextEquals("SLSPicture1")
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Rename file").assertDoesNotExist()

        rule.onNodeWithContentDescription("Rename").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("beach")
        // Rename keeps the timestamp prefix and the extension and replaces only the middle, and
        // the video folder is untouched because the row was on the Pictures tab.
        rule.onNodeWithText("Rename").performClick()
        rule.onNodeWithText("beach.jpg").assertExists()
        assertEquals(listOf("2026-01-03_11.00.00_beach.jpg"), pictureDir.list()!!.toList())
        assertEquals(listOf(video), videoDir.list()!!.toList())
    }

    @Test
    fun shareSendsTheFileThroughAChooser() {
        open(File(videoDir, video))
        waitFor("slsCameraVideo1.mp4")
        rule.onNodeWithContentDescription("Share").performClick()
        val chooser = startedActivity()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", send.type)
        @Suppress("DEPRECATION")
        assertEquals(File(videoDir, video).absolutePath, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun selectedFilesAreDeletedAndBackLeavesSelection() {
        val second = "2026-01-04_12.00.00_slsCameraVideo2.mp4"
        open(File(videoDir, video), File(videoDir, second))
        waitFor("slsCameraVideo2.mp4")
        // Delete first turns on selection mode, with a Select item box on each row.
        rule.onNodeWithContentDescription("Delete").performClick()
        assertEquals(2, rule.onAllNodesWithContentDescription("Select item").fetchSemanticsNodes().size)
        // Back leaves selection mode without deleting anything.
        scenario.onActivity { (it as VideoActivity).onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithContentDescription("Select item").assertDoesNotExist()

        rule.onNodeWithContentDescription("Delete").performClick()
        rule.onAllNodesWithContentDescription("Select item")[0].performClick()
        // With a row selected, Delete opens the confirmation dialog counting the selected rows.
        rule.onNodeWithContentDescription("Delete").performClick()
        rule.onNodeWithText("1 selected items will be deleted.").assertExists()
        // Cancel clears the selection and leaves selection mode.
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithContentDescription("Select item").assertDoesNotExist()

        rule.onNodeWithContentDescription("Delete").performClick()
        // Delete videos selects every row, so the dialog counts both.
        rule.onNodeWithContentDescription("Delete videos").performClick()
        rule.onNodeWithContentDescription("Delete").performClick()
        rule.onNodeWithText("2 selected items will be deleted.").assertExists()
        // Confirming deletes both files, leaving the empty text and an empty folder.
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("No Video recorded Yet!").assertExists()
        assertFalse(videoDir.listFiles()!!.any())
    }

    @Test
    fun backButtonClosesTheGallery() {
        open()
        rule.onNodeWithContentDescription("Back").performClick()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
