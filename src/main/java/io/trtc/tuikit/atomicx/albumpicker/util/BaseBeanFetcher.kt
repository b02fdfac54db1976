/*
 * Lets Coil load album beans directly: Factory makes one fetcher per request, and fetch branches
 * on the bean's runtime type. A VideoBean is decoded here into a finished bitmap, while any other
 * bean hands Coil its raw byte stream and the provider's MIME type to decode itself.
 */
package io.trtc.tuikit.atomicx.albumpicker.util

import android.media.MediaMetadataRetriever
import coil3.ImageLoader
import coil3.asImage
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.ImageFetchResult
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import io.trtc.tuikit.atomicx.albumpicker.model.BaseBean
import io.trtc.tuikit.atomicx.albumpicker.model.VideoBean
import okio.buffer
import okio.source

/**
 * Loads a bean's picture: an image from its URI through the ContentResolver, a video from one of its frames.
 * A bean without a URI, or whose picture can't be read, gives nothing.
 */
class BaseBeanFetcher(private val bean: BaseBean, private val options: Options) : Fetcher {
    override suspend fun fetch(): FetchResult? {
        val uri = bean.uri ?: return null
        val context = options.context
        if (bean is VideoBean) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                // With no time given, the retriever picks a representative frame of its own; the
                // result is null when none can be extracted.
                val frame = retriever.frameAtTime ?: return null
                return ImageFetchResult(frame.asImage(), true, DataSource.DISK)
            } finally {
                // Runs on every exit, including the null return and a setDataSource that throws.
                retriever.release()
            }
        }
        val input = context.contentResolver.openInputStream(uri) ?: return null
        return SourceFetchResult(
            ImageSource(input.source().buffer(), options.fileSystem),
            context.contentResolver.getType(uri),
            DataSource.DISK
        )
    }

    class Factory : Fetcher.Factory<BaseBean> {
        override fun create(data: BaseBean, options: Options, imageLoader: ImageLoader): Fetcher =
            BaseBeanFetcher(data, options)
    }
}
