/*
 * Wraps content in MaterialTheme with its default colours, typography and shapes.
 */
package com.landanix.sls.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun SLS_Camera_FreeTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
