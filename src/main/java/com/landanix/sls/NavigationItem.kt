/*
 * Describes the gallery's two bottom-navigation tabs, each with the route, icon and title that its
 * bottom bar entry uses.
 */
package com.landanix.sls

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.ui.graphics.vector.ImageVector

/** The gallery's tabs: Home lists the videos, Music the pictures. */
sealed class NavigationItem(val route: String, val icon: ImageVector, val title: String) {
    object Home : NavigationItem("home", Icons.Filled.PlayArrow, "Videos")
    object Music : NavigationItem("music", Icons.Filled.AccountBox, "Pictures")
}
