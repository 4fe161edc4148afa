/*
 * Holds app-wide link strings and helpers that resolve app-specific external folders for camera
 * pictures and videos.
 */
package com.landanix.sls

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * The private constructor and abstract modifier prevent instances, so members are reached only
 * through the companion.
 */
abstract class Constants private constructor() {
    companion object {
        val shop_URL: String = "https://www.shop.example/"
        val pro_app_URL: String =
            "https://play.google.com/store/apps/details?id=com.landanix.slspro"


        /**
         * Returns null when shared storage is unavailable; otherwise the subfolder sits under the
         * app's own Pictures directory.
         */
        fun getExternalPicturesFilesDir(context: Context): File? {
            return context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES + "/SLS_Camera_Picture"
            )
        }

        fun getExternalVideoFilesDir(context: Context): File? {
            return context.getExternalFilesDir(
                Environment.DIRECTORY_MOVIES + "/SLS_Camera_Video"
            )
        }
    }
}
