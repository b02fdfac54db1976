/*
 * Composes SelectedPhotosPreviewer inside a ComponentActivity and checks it through Compose
 * semantics and the VideoView underneath. The strip test counts clickable nodes, reads each
 * thumbnail's size and border width from its modifier chain, and clicks to see the two callbacks
 * fire. The video tests check that leaving a video, or disposing PreviewVideoDisposable directly,
 * stops the player, resets it and clears its isPlaying state.
 */
package io.trtc.tuikit.atomicx.albumpicker.ui.previewer

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fentelio.bhsq.AppTest
import io.trtc.tuikit.atomicx.albumpicker.model.BaseBean
import io.trtc.tuikit.atomicx.albumpicker.model.ImageBean
import io.trtc.tuikit.atomicx.albumpicker.model.VideoBean
import io.trtc.tuikit.atomicx.albumpicker.ui.component.videoview.VideoView
import io.trtc.tuikit.atomicx.basecomponent.theme.ColorScheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

/**
 * Job 16: the previewer composed under Robolectric.
 */
class SelectedPhotosPreviewerTest : AppTest() {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Takes the index-th clickable node, scans its modifiers for the inspectable one named
     * "border" and returns its width; a node without a border throws NoSuchElementException.
     */
    private fun borderWidth(index: Int): Dp =
        compose.onAllNodes(hasClickAction())[index].fetchSemanticsNode().layoutInfo.getModifierInfo()
            .map { it.modifier }.filterIsInstance<InspectableValue>().first { it.nameFallback == "border" }
            .inspectableElements.first { it.name == "width" }.value as Dp

    @Test
    fun stripShowsEachSelectedBeanHighlightsTheCurrentOneReportsClicksAndDismisses() {
        val beans = listOf(ImageBean(), ImageBean(), ImageBean())
        val clicked = mutableListOf<BaseBean>()
        var dismissed = 0
        compose.setContent {
            // beans[1] is the current bean, the selection list is wrapped in state, and the last
            // two lambdas are the click and dismiss callbacks.
            SelectedPhotosPreviewer(beans[1], mutableStateOf(beans), ColorScheme(), { clicked += it }, { dismissed++ })
        }
        // The current bean first, then one thumbnail per selected bean.
        val clickable = compose.onAllNodes(hasClickAction())
        clickable.assertCountEquals(4)
        for (index in 1..3) {
            // Index 0 is the current bean, so the thumbnails start at 1.
            clickable[index].assertWidthIsEqualTo(50.dp).assertHeightIsEqualTo(50.dp)
        }
        // Only the thumbnail of the current bean, the middle one, gets a 1.5.dp border.
        assertEquals(listOf(0.dp, 1.5.dp, 0.dp), (1..3).map(::borderWidth))

        // Clicking the third thumbnail reports beans[2]; clicking the current-bean node calls
        // dismiss once.
        clickable[3].performClick()
        // runOnIdle waits for composition to settle before the callback effects are read.
        compose.runOnIdle { assertEquals(listOf(beans[2]), clicked) }
        clickable[0].performClick()
        compose.runOnIdle { assertEquals(1, dismissed) }
    }

    @Test
    fun leavingAVideoStopsAndResetsItsView() {
        val video = VideoBean().apply { uri = Uri.parse("content://videos.test/9") }
        val current = mutableStateOf<BaseBean>(video)
        compose.setContent {
            SelectedPhotosPreviewer(current.value, mutableStateOf(listOf(current.value)), ColorScheme(), {}, {})
        }
        // The VideoView is found in the activity's view tree, and !! fails the test if composition
        // produced none.
        val view = compose.runOnIdle { findVideoView(compose.activity.window.decorView)!! }
        assertTrue(view.isPlaying)
        assertEquals("content://videos.test/9", shadowOf(view).videoURIString)
        // Seeking away from 0 makes the later reset visible.
        view.seekTo(1200)

        // Replacing the current bean with an image disposes the video.
        compose.runOnIdle { current.value = ImageBean() }
        compose.runOnIdle {
            assertEquals(ShadowVideoView.STOP, shadowOf(view).currentVideoState)
            assertEquals(0, view.currentPosition)
            assertFalse(view.isPlaying)
        }
    }

    @Test
    fun videoDisposalClearsIsPlayingAfterStoppingThePlayer() {
        val view = VideoView(app)
        val isPlaying = mutableStateOf(true)
        view.start()
        // dispose is called directly, outside any composition.
        PreviewVideoDisposable(view, isPlaying).dispose()
        assertFalse(isPlaying.value)
        assertEquals(ShadowVideoView.STOP, shadowOf(view).currentVideoState)
    }

    /**
     * Searches depth first from the given view and returns the first VideoView, or null.
     */
    private fun findVideoView(view: View): VideoView? = when (view) {
        is VideoView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findVideoView(view.getChildAt(it)) }
        else -> null
    }
}
