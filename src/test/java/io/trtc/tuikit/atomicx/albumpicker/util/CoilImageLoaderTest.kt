/*
 * Checks that CoilImageLoader hands out one shared Coil loader and that this loader accepts an
 * ImageBean as request data. The shadow content resolver serves a bundled drawable's bytes for the
 * bean's uri. The request is run to completion with runBlocking and must end in a SuccessResult.
 */
package io.trtc.tuikit.atomicx.albumpicker.util

import android.net.Uri
import com.fentelio.bhsq.AppTest
import com.fentelio.bhsq.R
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import io.trtc.tuikit.atomicx.albumpicker.model.ImageBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Job 15: the one Coil loader, whose BaseBeanFetcher loads an image bean's picture through the resolver.
 */
class CoilImageLoaderTest : AppTest() {
    @Test
    fun theSharedLoaderLoadsAnImageBeanFromTheBytesTheResolverServes() {
        val loader = CoilImageLoader.INSTANCE.getInstance(app)
        assertSame(loader, CoilImageLoader.INSTANCE.getInstance(app))

        val bean = ImageBean().apply { uri = Uri.parse("content://photos.test/images/5") }
        // The bytes come from the ic_notification resource.
        shadowOf(app.contentResolver).registerInputStream(
            bean.uri, app.resources.openRawResource(R.drawable.ic_notification)
        )
        val result = runBlocking { loader.execute(ImageRequest.Builder(app).data(bean).build()) }
        // The result's text is the failure message, so an error result shows its cause.
        assertTrue(result.toString(), result is SuccessResult)
    }
}
