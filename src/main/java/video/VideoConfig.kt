/*
 * Exposes Greeting inside SLS_Camera_FreeTheme as a JvmField, so Java code reads CONTENT as a
 * static field.
 */
package video

import androidx.compose.runtime.Composable
import com.landanix.sls.Greeting
import com.landanix.sls.ui.theme.SLS_Camera_FreeTheme

/** The gallery's content, which VideoActivity sets. */
object VideoConfig {
    @JvmField
    val CONTENT: @Composable () -> Unit = {
        SLS_Camera_FreeTheme {
            Greeting()
        }
    }
}
