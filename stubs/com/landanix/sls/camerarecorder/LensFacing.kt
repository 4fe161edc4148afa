// Stand-in for the camera recorder (the camera device with its GPU renderer and encoder), which is not
// part of this project: see README.
package com.landanix.sls.camerarecorder

enum class LensFacing { BACK, FRONT }
