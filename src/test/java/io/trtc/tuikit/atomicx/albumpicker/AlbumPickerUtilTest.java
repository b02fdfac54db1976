/*
 * Calls the album picker's helpers directly: the parser that turns MediaStore-shaped cursors into
 * image or video beans, the file helpers for extensions, names and size limits, the duration
 * formatter and the view-model factory. Cursors are in-memory MatrixCursors. Name and size lookups
 * go through the test content provider registered under the docs.test authority.
 */
package io.trtc.tuikit.atomicx.albumpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.fentelio.bhsq.AppTest;

import io.trtc.tuikit.atomicx.albumpicker.model.BaseBean;
import io.trtc.tuikit.atomicx.albumpicker.model.ImageBean;
import io.trtc.tuikit.atomicx.albumpicker.model.VideoBean;
import io.trtc.tuikit.atomicx.albumpicker.util.DateTimeUtil;
import io.trtc.tuikit.atomicx.albumpicker.util.FileUtil;
import io.trtc.tuikit.atomicx.albumpicker.viewmodels.AlbumPickerViewModel;
import io.trtc.tuikit.atomicx.albumpicker.viewmodels.AlbumPickerViewModelFactory;
import io.trtc.tuikit.atomicx.albumpicker.viewmodels.ImageVideoBeanParser;
import io.trtc.tuikit.atomicx.filepicker.FilePickerPluginTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 14: the album picker's parser, utils and view-model factory, as library calls.
 */
public class AlbumPickerUtilTest extends AppTest {

    @Test
    public void parserTurnsMediaRowsIntoBeansWithContentUris() {
        // Only the columns a row has are read; the uri is built from _id under the images content
        // uri.
        MatrixCursor images = new MatrixCursor(new String[]{"_id", "date_added", "bucket_display_name"});
        // A null bucket name comes back as "0".
        images.addRow(new Object[]{42, 1700000000L, null});
        images.addRow(new Object[]{7, 1700000001L, "Camera"});
        List<BaseBean> beans = ImageVideoBeanParser.INSTANCE.parse(images, false);
        assertEquals(2, beans.size());
        assertTrue(beans.get(0) instanceof ImageBean);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), beans.get(0).getUri());
        assertEquals("0", beans.get(0).getBucketName());
        assertEquals(1700000001L, beans.get(1).getAddTime());

        // With the video flag the uri base switches to the video content uri, and path, owner
        // package and duration are copied.
        MatrixCursor videos = new MatrixCursor(new String[]{"_id", "_data", "owner_package_name", "duration"});
        videos.addRow(new Object[]{9, "/sdcard/v.mp4", "com.example.camera", 61000});
        VideoBean video = (VideoBean) ImageVideoBeanParser.INSTANCE.parse(videos, true).get(0);
        assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "9"), video.getUri());
        assertEquals("/sdcard/v.mp4", video.getPath());
        assertEquals("com.example.camera", video.getOwnPackageName());
        assertEquals(61000, video.getDuration());
        // A cursor without the bucket column leaves the bucket null, unlike the null value above,
        // which became "0".
        assertNull(video.getBucketName());

        // With none of the known columns the bean keeps id 0 and no uri, and a null cursor yields
        // an empty list rather than an error.
        MatrixCursor noKnownColumns = new MatrixCursor(new String[]{"x"});
        noKnownColumns.addRow(new Object[]{1});
        BaseBean bare = ImageVideoBeanParser.INSTANCE.parse(noKnownColumns, false).get(0);
        assertEquals(0, bare.getId());
        assertNull(bare.getUri());
        assertTrue(ImageVideoBeanParser.INSTANCE.parse(null, false).isEmpty());
    }

    @Test
    public void fileUtilReadsExtensionsNamesAndSizeLimits() {
        FileUtil util = FileUtil.INSTANCE;
        // The query and fragment are stripped and the extension lower-cased; a trailing slash or
        // no dot gives "".
        assertEquals("jpg", util.getFileExtensionFromUrl("dir/photo.JPG?v=1#top"));
        assertEquals("", util.getFileExtensionFromUrl("dir/archive/"));
        assertEquals("", util.getFileExtensionFromUrl("README"));
        assertEquals("c.txt", util.getName("/a/b/c.txt"));

        Robolectric.setupContentProvider(FilePickerPluginTest.DocsProvider.class, "docs.test");
        Uri doc = Uri.parse("content://docs.test/doc/ab");
        // The provider's display name wins; for an authority with no provider the last path
        // segment is used.
        assertEquals("ab.pdf", util.getFileName(app, doc));
        assertEquals("file.txt", util.getFileName(app, Uri.parse("content://nowhere/path/file.txt")));
        // The provider reports 200 bytes for this document, through the context ServiceInitializer kept.
        assertTrue(util.isFileSizeExceedsLimit(doc, 199));
        // The limit is exceeded only when the size is strictly larger: 200 against 199 exceeds,
        // 200 against 200 does not.
        assertFalse(util.isFileSizeExceedsLimit(doc, 200));
        // A size that cannot be read never exceeds, even a limit of 0.
        assertFalse(util.isFileSizeExceedsLimit(Uri.parse("content://nowhere/1"), 0));
    }

    @Test
    public void formatTimeCoversSecondsMinutesAndHours() {
        // Below an hour the result is mm:ss; 3725 s is 1 h 2 min 5 s and prints as 01:02:05.
        assertEquals("00:45", DateTimeUtil.INSTANCE.formatTime(45));
        assertEquals("02:05", DateTimeUtil.INSTANCE.formatTime(125));
        assertEquals("01:02:05", DateTimeUtil.INSTANCE.formatTime(3725));
    }

    @Test
    public void factoryBuildsTheViewModelFromItsConfig() {
        AlbumPickerConfig config = new AlbumPickerConfig();
        // A fresh ViewModelStore makes the factory build a new view model, which must hold the
        // very config object passed in.
        AlbumPickerViewModel viewModel = new ViewModelProvider(new ViewModelStore(),
                new AlbumPickerViewModelFactory(config)).get(AlbumPickerViewModel.class);
        assertSame(config, viewModel.getAlbumPickerConfig());
    }
}
