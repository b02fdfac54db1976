/*
 * An item function that returns null for any item it is given.
 */
package io.trtc.tuikit.atomicx.albumpicker.ui.previewer

internal object SelectedPhotosDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
