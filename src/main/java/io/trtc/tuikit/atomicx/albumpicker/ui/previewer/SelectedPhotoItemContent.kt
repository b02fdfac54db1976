/*
 * Shows the previewer screen: the current bean fills the upper area, and a horizontal strip of the
 * selected beans runs beneath it. A video bean gets a VideoView remembered per bean; a
 * DisposableEffect sets its URI and starts it, and the returned PreviewVideoDisposable stops and
 * resets it when the bean changes or the screen goes away. Other beans are loaded through Coil at
 * Fit scale. Each strip cell is drawn by SelectedPhotoItemContent, which borders the cell matching
 * currentBean and forwards taps to onItemClick. A tap on the upper area launches
 * onPreviewDismissed in a scope remembered by this composable.
 */
package io.trtc.tuikit.atomicx.albumpicker.ui.previewer

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import io.trtc.tuikit.atomicx.albumpicker.model.BaseBean
import io.trtc.tuikit.atomicx.albumpicker.model.VideoBean
import io.trtc.tuikit.atomicx.albumpicker.ui.component.videoview.VideoView
import io.trtc.tuikit.atomicx.albumpicker.util.CoilImageLoader
import io.trtc.tuikit.atomicx.basecomponent.theme.ColorScheme
import kotlinx.coroutines.launch

/**
 * Built again on every composition from a snapshot of the selection; items is used for indexing
 * and the live state only for the membership check.
 */
private class SelectedPhotoItemContent(
    private val items: List<BaseBean>,
    private val currentBean: BaseBean,
    private val colors: ColorScheme,
    private val onItemClick: (BaseBean) -> Unit,
    private val selectedList: State<List<BaseBean>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index comes from the LazyRow count, which is items.size, so it stays within this same
        // list.
        val bean = items[index]
        // Highlighted only when the item is selected and is the one currently previewed
        val isItemSelected = selectedList.value.contains(bean) && bean == currentBean
        // A zero-width transparent border keeps every cell at 50 dp with no visible frame; only
        // the matching cell gets a 1.5 dp frame in the link color.
        Box(
            modifier = Modifier
                .size(50.dp)
                .border(
                    width = if (isItemSelected) 1.5.dp else 0.dp,
                    color = if (isItemSelected) colors.textColorLink else Color.Transparent,
                    shape = RoundedCornerShape(0.dp)
                )
                .clickable(onClick = { onItemClick(bean) }),
            contentAlignment = Alignment.Center
        ) {
            // Crop fills the square cell and trims the edges of images that are not square.
            AsyncImage(
                model = bean,
                contentDescription = "",
                imageLoader = CoilImageLoader.INSTANCE.getInstance(LocalContext.current),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * The previewer: the current bean at full size (an image, or a video that plays and is stopped and reset when
 * it leaves), the strip of selected beans below it, and a tap on the current bean dismisses the previewer.
 */
@Composable
internal fun SelectedPhotosPreviewer(
    currentBean: BaseBean,
    selectedList: State<List<BaseBean>>,
    colors: ColorScheme,
    onItemClick: (BaseBean) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // The scope is tied to this composition, so a dismiss coroutine still pending when the
    // previewer leaves is cancelled.
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the preview all the height that the strip below does not take.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clickable(onClick = { scope.launch { onPreviewDismissed(onDismiss) } }),
            contentAlignment = Alignment.Center
        ) {
            if (currentBean is VideoBean) {
                // Keyed on currentBean, so moving to another video creates a fresh flag and a
                // fresh view instead of reusing the old player.
                val isPlaying = remember(currentBean) { mutableStateOf(false) }
                val videoView = remember(currentBean) { VideoView(context) }
                // The factory returns the remembered view instead of building one, so AndroidView
                // and the effect below work on the same instance.
                AndroidView(factory = { videoView }, modifier = Modifier.fillMaxSize())
                // videoView changes exactly when currentBean changes, so the old effect's cleanup
                // stops and resets the previous view before the new one starts.
                DisposableEffect(videoView) {
                    videoView.setVideoURI(currentBean.uri)
                    videoView.start()
                    isPlaying.value = true
                    PreviewVideoDisposable(videoView, isPlaying)
                }
            } else {
                AsyncImage(
                    model = currentBean,
                    contentDescription = "",
                    imageLoader = CoilImageLoader.INSTANCE.getInstance(context),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
        }
        // Reading the state here makes this composable recompose when the selection changes.
        val items = selectedList.value
        val content = SelectedPhotoItemContent(items, currentBean, colors, onItemClick, selectedList)
        // The key lambda is typed (Int) -> Any?, so it is cast to the (Int) -> Any that items
        // accepts for its key.
        @Suppress("UNCHECKED_CAST")
        LazyRow {
            // count, key and content type all index into the same items snapshot, so they stay in
            // step.
            items(
                count = items.size,
                key = SelectedPhotosKeyLambda(SelectedPhotosDefaultKey, items) as (Int) -> Any,
                contentType = SelectedPhotosContentTypeLambda(SelectedPhotosDefaultKey, items)
            ) { index -> content(this, index) }
        }
    }
}
