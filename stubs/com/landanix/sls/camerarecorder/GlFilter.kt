// Stand-in for the camera recorder (the camera device with its GPU renderer and encoder), which is not
// part of this project: see README.
package com.landanix.sls.camerarecorder

import android.graphics.Color
import android.graphics.ColorMatrix

/** A filter of the renderer: the colour matrix that its shader applies to every pixel. */
class GlFilter(val name: String, private val matrix: ColorMatrix = ColorMatrix()) {

    fun apply(color: Int): Int {
        val m = matrix.array
        val rgba = floatArrayOf(
            Color.red(color).toFloat(), Color.green(color).toFloat(),
            Color.blue(color).toFloat(), Color.alpha(color).toFloat()
        )
        fun channel(row: Int) = (0..3).sumOf { (m[row * 5 + it] * rgba[it]).toDouble() }
            .plus(m[row * 5 + 4]).toInt().coerceIn(0, 255)
        return Color.argb(channel(3), channel(0), channel(1), channel(2))
    }
}
