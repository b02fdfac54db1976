/*
 * Turns a per-item content-type function into an index-based one by looking up each item in items.
 */
package io.trtc.tuikit.atomicx.albumpicker.ui.previewer

internal class SelectedPhotosContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
