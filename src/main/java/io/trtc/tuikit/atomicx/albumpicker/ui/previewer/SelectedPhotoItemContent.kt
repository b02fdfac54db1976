package io.trtc.tuikit.atomicx.albumpicker.ui.previewer

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import io.trtc.tuikit.atomicx.albumpicker.model.BaseBean
import io.trtc.tuikit.atomicx.albumpicker.util.CoilImageLoader
import io.trtc.tuikit.atomicx.basecomponent.theme.ColorScheme

/**
 * Lazy-list item content that draws the item at the given index as a 50dp square thumbnail, which
 * can be clicked.
 */
private class SelectedPhotoItemContent(
    private val items: List<BaseBean>,
    private val currentBean: BaseBean,
    private val colors: ColorScheme,
    private val onItemClick: (BaseBean) -> Unit,
    private val selectedList: State<List<BaseBean>>
) :
    @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // An index outside the bounds of items throws.
        val bean = items[index]
        // Highlighted only when the item is selected and is the one currently previewed
        val isItemSelected = selectedList.value.contains(bean) && bean == currentBean
        // The size is fixed at 50dp, and the border draws inside that box, so switching the
        // highlight never changes the item's layout.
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
            // The bean itself is the Coil model, loaded through the shared CoilImageLoader
            // instance. Crop fills the square and trims the edges of images that are not square.
            AsyncImage(
                model = bean,
                contentDescription = "",
                imageLoader = CoilImageLoader.getInstance(LocalContext.current),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
