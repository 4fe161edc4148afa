package com.landanix.sls

/** One file of the gallery: date is the part of its name before the first "_". */
data class VideoModel(
    val title: String,
    val date: String,
    val description: String,
    val isSelected: Boolean,
    val path: String,
    val thumbnail: String
)
