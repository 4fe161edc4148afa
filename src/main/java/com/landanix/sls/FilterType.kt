/*
 * Defines the camera's four colour filters and turns each into a GlFilter named after its
 * constant, carrying the ColorMatrix that recolours the frames.
 */
package com.landanix.sls

import android.content.Context
import android.graphics.ColorMatrix
import com.landanix.sls.camerarecorder.GlFilter

enum class FilterType {
    DEFAULT, MONOCHROME, SEPIA, INVERT;

    companion object {
        /** The filters in the order the filter buttons and flings step through them. */
        fun createFilterList(): List<FilterType> = values().toList()

        fun createGlFilter(filterType: FilterType, context: Context): GlFilter =
            GlFilter(filterType.name, when (filterType) {
                DEFAULT -> ColorMatrix()
                MONOCHROME -> ColorMatrix().apply { setSaturation(0f) }
                // Sepia first drops saturation to grey, then scales red, green and blue by 1, 0.85
                // and 0.65, so a grey of 200 becomes 200, 170, 130.
                SEPIA -> ColorMatrix().apply {
                    setSaturation(0f)
                    postConcat(ColorMatrix().apply { setScale(1f, 0.85f, 0.65f, 1f) })
                }
                // Each colour channel becomes 255 minus itself while alpha is kept, so 90 turns
                // into 165.
                INVERT -> ColorMatrix(floatArrayOf(
                    -1f, 0f, 0f, 0f, 255f,
                    0f, -1f, 0f, 0f, 255f,
                    0f, 0f, -1f, 0f, 255f,
                    0f, 0f, 0f, 1f, 0f
                ))
            })
    }
}
