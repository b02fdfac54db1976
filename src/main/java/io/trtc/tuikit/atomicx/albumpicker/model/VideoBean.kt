/*
 * A BaseBean that BaseBeanFetcher renders from one video frame.
 */
package io.trtc.tuikit.atomicx.albumpicker.model

class VideoBean : BaseBean() {
    var path: String? = null
    var ownPackageName: String? = null
    var duration: Int = 0
}
