package launcher

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext

object ActivityLauncher {
    /** Sets [content] on [activity], composed under [parent]; [flags] are not read. */
    @JvmStatic
    fun launch(activity: ComponentActivity, parent: CompositionContext?, content: @Composable () -> Unit, flags: Int) {
        activity.setContent(parent, content)
    }
}
