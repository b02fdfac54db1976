/*
 * Turns rows of a MediaStore cursor into image or video beans for the album picker. The single
 * shared INSTANCE exposes parse, which walks the cursor row by row and hands each row to
 * parseImage or parseVideo. Both helpers look up columns by name and copy only those present,
 * building each item's content URI from its _id.
 */
package io.trtc.tuikit.atomicx.albumpicker.viewmodels;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.compose.runtime.internal.StabilityInferred;

import io.trtc.tuikit.atomicx.albumpicker.model.BaseBean;
import io.trtc.tuikit.atomicx.albumpicker.model.ImageBean;
import io.trtc.tuikit.atomicx.albumpicker.model.VideoBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class ImageVideoBeanParser {
    public static final int $stable = 0;

    @NotNull
    public static final ImageVideoBeanParser INSTANCE = new ImageVideoBeanParser();

    /**
     * Private so INSTANCE stays the only parser; it holds no state, so one instance serves every
     * caller.
     */
    private ImageVideoBeanParser() {
    }

    /**
     * A null cursor yields an empty list. Rows are read from the cursor's current position onward,
     * and the cursor is not closed here. If isVideo is true every row becomes a VideoBean,
     * otherwise an ImageBean.
     */
    @NotNull
    public final List<BaseBean> parse(@Nullable Cursor cursor, boolean isVideo) {
        List<BaseBean> beans = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            beans.add(isVideo ? parseVideo(cursor) : parseImage(cursor));
        }
        return beans;
    }

    private ImageBean parseImage(Cursor cursor) {
        ImageBean imageBean = new ImageBean();
        // getColumnIndex yields -1 for a column missing from the query's projection, so each field
        // is set only when its column was selected and otherwise keeps the bean's default.
        int dateAddedIndex = cursor.getColumnIndex("date_added");
        int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
        int idIndex = cursor.getColumnIndex("_id");
        if (bucketNameIndex != -1) {
            String bucketName = cursor.getString(bucketNameIndex);
            // A row with no bucket name is grouped under the literal bucket "0" rather than left
            // null.
            if (bucketName == null) {
                bucketName = "0";
            }
            imageBean.setBucketName(bucketName);
        }
        if (dateAddedIndex != -1) {
            imageBean.setAddTime(cursor.getLong(dateAddedIndex));
        }
        if (idIndex != -1) {
            imageBean.setId(cursor.getInt(idIndex));
            // The URI is the external images collection URI with the id appended as a path
            // segment, so an _id of 42 gives that collection URI followed by /42.
            imageBean.setUri(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageBean.getId())));
        }
        return imageBean;
    }

    private VideoBean parseVideo(Cursor cursor) {
        VideoBean videoBean = new VideoBean();
        // Videos also read the file path, owning package and duration, each under the same -1
        // check as in parseImage.
        int dataIndex = cursor.getColumnIndex("_data");
        int dateAddedIndex = cursor.getColumnIndex("date_added");
        int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
        int ownerPackageIndex = cursor.getColumnIndex("owner_package_name");
        int durationIndex = cursor.getColumnIndex("duration");
        int idIndex = cursor.getColumnIndex("_id");
        if (dataIndex != -1) {
            videoBean.setPath(cursor.getString(dataIndex));
        }
        if (bucketNameIndex != -1) {
            String bucketName = cursor.getString(bucketNameIndex);
            if (bucketName == null) {
                bucketName = "0";
            }
            videoBean.setBucketName(bucketName);
        }
        if (dateAddedIndex != -1) {
            videoBean.setAddTime(cursor.getLong(dateAddedIndex));
        }
        if (ownerPackageIndex != -1) {
            videoBean.setOwnPackageName(cursor.getString(ownerPackageIndex));
        }
        if (idIndex != -1) {
            videoBean.setId(cursor.getInt(idIndex));
            // Same URI scheme as images, but under the external video collection.
            videoBean.setUri(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoBean.getId())));
        }
        if (durationIndex != -1) {
            videoBean.setDuration(cursor.getInt(durationIndex));
        }
        return videoBean;
    }
}
