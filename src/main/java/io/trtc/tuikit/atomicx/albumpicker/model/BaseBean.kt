package io.trtc.tuikit.atomicx.albumpicker.model

import android.net.Uri

/**
 * One media item of the album: its MediaStore id and content URI, when it was added, and its bucket.
 */
open class BaseBean {
    var id: Int = 0
    var uri: Uri? = null
    var addTime: Long = 0
    var bucketName: String? = null
}
