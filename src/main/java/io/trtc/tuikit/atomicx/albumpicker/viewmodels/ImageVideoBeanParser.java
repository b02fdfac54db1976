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

    private ImageVideoBeanParser() {
    }

    /**
     * A null cursor yields an empty list. Rows are read from the cursor's current position onward,
     * and the cursor is not closed here. If z is true every row becomes a VideoBean, otherwise an
     * ImageBean.
     */
    @NotNull
    public final List<BaseBean> parse(@Nullable Cursor cursor, boolean z) {
        List<BaseBean> arrayList = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            arrayList.add(z ? parseVideo(cursor) : parseImage(cursor));
        }
        return arrayList;
    }

    private ImageBean parseImage(Cursor cursor) {
        ImageBean imageBean = new ImageBean();
        int columnIndex = cursor.getColumnIndex("date_added");
        int columnIndex2 = cursor.getColumnIndex("bucket_display_name");
        int columnIndex3 = cursor.getColumnIndex("_id");
        // A missing column leaves that field at its default, and a null bucket name is stored as
        // "0".
        if (columnIndex2 != -1) {
            String string = cursor.getString(columnIndex2);
            if (string == null) {
                string = "0";
            }
            imageBean.setBucketName(string);
        }
        if (columnIndex != -1) {
            imageBean.setAddTime(cursor.getLong(columnIndex));
        }
        if (columnIndex3 != -1) {
            imageBean.setId(cursor.getInt(columnIndex3));
            // The content Uri is built only when the _id column exists, so a bean without an id
            // has no Uri. For example, id 42 gives the images content Uri with "/42" appended.
            imageBean.setUri(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageBean.getId())));
        }
        return imageBean;
    }

    private VideoBean parseVideo(Cursor cursor) {
        VideoBean videoBean = new VideoBean();
        int columnIndex = cursor.getColumnIndex("_data");
        int columnIndex2 = cursor.getColumnIndex("date_added");
        int columnIndex3 = cursor.getColumnIndex("bucket_display_name");
        int columnIndex4 = cursor.getColumnIndex("owner_package_name");
        int columnIndex5 = cursor.getColumnIndex("duration");
        int columnIndex6 = cursor.getColumnIndex("_id");
        if (columnIndex != -1) {
            videoBean.setPath(cursor.getString(columnIndex));
        }
        if (columnIndex3 != -1) {
            String string = cursor.getString(columnIndex3);
            if (string == null) {
                string = "0";
            }
            videoBean.setBucketName(string);
        }
        if (columnIndex2 != -1) {
            videoBean.setAddTime(cursor.getLong(columnIndex2));
        }
        if (columnIndex4 != -1) {
            videoBean.setOwnPackageName(cursor.getString(columnIndex4));
        }
        // Same id-to-Uri rule as for images, but based on the video content Uri.
        if (columnIndex6 != -1) {
            videoBean.setId(cursor.getInt(columnIndex6));
            videoBean.setUri(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoBean.getId())));
        }
        // Duration is read with getInt, so values beyond the int range do not survive.
        if (columnIndex5 != -1) {
            videoBean.setDuration(cursor.getInt(columnIndex5));
        }
        return videoBean;
    }
}
