/*
 * Turns a per-item key function into an index-based one; an index outside items throws.
 */
package io.trtc.tuikit.atomicx.albumpicker.ui.previewer

internal class SelectedPhotosKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
