/*
 * Single-method callback that receives a bitmap, which may be null.
 */
package com.landanix.sls

import android.graphics.Bitmap

interface BitmapReadyCallbacks {
    fun onBitmapReady(bitmap: Bitmap?)
}
