/*
 * Builds a media gallery in Jetpack Compose. A scaffold with a two-tab bottom bar hosts a NavHost
 * that switches between the home and music routes, and one MediaViewModel feeds both routes. The
 * delete and rename dialogs appear whenever that view model's boolean flags are true, so any code
 * that sets a flag shows its dialog over the current route. VideoScreen and PictureScreen share
 * one layout: a black header row with back, delete and select-all buttons, then either an
 * empty-state message or a lazy list built from the view model's list by index.
 */
package com.landanix.sls

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.AlertDialog
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.landanix.sls.ui.theme.SLS_Camera_FreeTheme

@Composable
fun Greeting(){
    val navController= rememberNavController()
    // Obtained outside the NavHost, so the same instance goes to both destinations rather than one
    // per back-stack entry, and dialog flags set from either route are seen here.
    val vm = viewModel<MediaViewModel>()

    Scaffold(bottomBar = {BottomNavigationBar(navController)})
    {
        Box(modifier = Modifier.padding(it)){
            NavHost(
                navController = navController,
                startDestination = NavigationItem.Home.route
            ) {
                composable(NavigationItem.Home.route) { homeContent(vm)}
                composable(NavigationItem.Music.route) { musicContent(vm) }
            }
            // The empty onDismissRequest keeps the dialog open on outside taps and system back. It
            // closes only when something resets the flag.
            if (  vm.openDeleteDDialogue.value)
                AlertDialog(
                    onDismissRequest = {},
                    confirmButton = { deleteConfirmButton(vm)  },
                    dismissButton = { deleteDismissButton(vm)},
                    title = {deleteDialogTitle() },
                    text = {deleteDialogText(navController,vm)}
                )

            if (vm.openRenameDIalogue.value)
                AlertDialog(
                    onDismissRequest = {},
                    confirmButton = { renameConfirmButton(vm) },
                    dismissButton = { renameDismissButton(vm)},
                    title = {renameDialogTitle() },
                    text = {renameDialogText(vm)}
                )
            // Enabled only in selection mode, so back leaves selection instead of navigating or
            // finishing. When the flag is false, back falls through to the default handling.
            BackHandler(vm.selectionMode.value) {
                vm.closeSelection()
            }
            val context = LocalContext.current
            // The constant key runs the effect once when this composable enters composition and
            // not on recomposition. Its coroutine is cancelled when the composable leaves.
            LaunchedEffect(key1 = true) {
                greetingEffect(vm,context)
            }

        }
    }

}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    // Renders the gallery preview inside the app theme so the preview uses the same colors and
    // typography.
    SLS_Camera_FreeTheme {
        galleryPreview()
    }
}
@Composable
fun BottomNavigationBar(navController: NavController) {

    // List order sets the tab order from left to right.
    val items = listOf(
        NavigationItem.Home,
        NavigationItem.Music
    )
    BottomNavigation(
        backgroundColor = Color.Black,
        contentColor = Color.White

    ) {

        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // Null before the controller has a current entry, and then no tab shows as selected.
        val currentRoute = navBackStackEntry?.destination?.route

        items.forEach { item ->
            BottomNavigationItem(
                icon = { bottomNavIcon(item) },
                label = {bottomNavLabel(item)},
                alwaysShowLabel = true,
                selected = currentRoute == item.route,
                selectedContentColor = Color.White,
                unselectedContentColor = Color.White.copy(0.4f),
                onClick = {
                    navController.navigate(item.route) {
                        // Pops back to the start destination and saves the state of what was
                        // popped, so at most the start route plus one tab stays on the stack. For
                        // example, Home, then Music, then Home leaves only Home.
                        navController.graph.startDestinationRoute?.let { screen_route ->
                            popUpTo(screen_route) {
                                saveState = true
                            }
                        }
                        // Re-tapping the current tab reuses the top entry instead of stacking a
                        // duplicate.
                        launchSingleTop = true
                        // Brings back the state that popUpTo saved for this route.
                        restoreState = true
                    }
                }
            )
        }
    }
}
@Composable
fun VideoScreen(vm: MediaViewModel) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().background(Color.Black),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Casts the context to Activity and finishes the whole host activity rather than
            // popping navigation, so it fails if the context is not an Activity.
            IconButton(onClick = { (context as Activity).finish() }) {
                backIcon()

            }
            Text(text = "Videos", modifier = Modifier.padding(start = 10.dp), color = Color.White)
            Spacer(modifier = Modifier.weight(1f))
            // Passes true here and false in PictureScreen; that boolean is the only difference
            // between the two screens' delete buttons.
            IconButton(onClick = { vm.changeMode(true) }) {
                deleteIcon()
            }
            // The select-all toggle exists only in selection mode, and its icon switches on
            // allSelected.
            if (vm.selectionMode.value) {
                IconButton(onClick = { vm.selectAll() }) {
                    Icon(
                        painter = painterResource(
                            id = if (!vm.allSelected.value) R.drawable.ic_unchecked else R.drawable.ic_check_circle
                        ),
                        contentDescription = "Delete videos",
                        tint = Color.White
                    )
                }
            }
        }
        if (vm.videoList.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "No Video recorded Yet!")
            }
        } else {
            LazyColumn() {
                // The item value is ignored: videoListItem receives only the index and reads from
                // vm itself, so the index must still be valid in vm's list when the item composes.
                itemsIndexed(vm.videoList) { index, _ ->

                    videoListItem(context, vm, index)

                }
            }
        }
    }
    // A DisposableEffect block must return a DisposableEffectResult. onVideoDispose(vm) is
    // therefore called when the effect starts, and the result it returns runs when VideoScreen
    // leaves composition. The constant key means this happens once per entry.
    DisposableEffect(true) {
        onVideoDispose(vm)
    }
}
@Composable
fun PictureScreen(vm: MediaViewModel) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().background(Color.Black),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            IconButton(onClick = { (context as Activity).finish() }) {
                pictureBackIcon()
            }
            Text(text = "Pictures", modifier = Modifier.padding(start = 10.dp), color = Color.White)
            Spacer(modifier = Modifier.weight(1f))
            // The picture variant of the same header; false selects the picture path in
            // changeMode.
            IconButton(onClick = { vm.changeMode(false) }) {
                pictureDeleteIcon()
            }
            if (vm.selectionMode.value) {
                IconButton(onClick = { vm.selectAll() }) {
                    Icon(
                        painter = painterResource(
                            id = if (!vm.allSelected.value) R.drawable.ic_unchecked else R.drawable.ic_check_circle
                        ),
                        contentDescription = "Delete videos",
                        tint = Color.White
                    )
                }
            }
        }
        if (vm.pictureList.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "No Picture Captured Yet!")
            }
        } else {
            LazyColumn() {
                // As with videos, pictureListItem gets only the index and reads the picture from
                // vm.
                itemsIndexed(vm.pictureList) { index, _ ->

                    pictureListItem(context, vm, index)

                }
            }
        }
    }

    // onPictureDispose(vm) runs when the effect starts. The result it returns is disposed when
    // PictureScreen leaves composition.
    DisposableEffect(true) {
        onPictureDispose(vm)
    }
}
