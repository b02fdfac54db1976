/*
 * Extracts file names and lowercase extensions from URL or path strings, reads a content Uri's
 * display name through the ContentResolver, and compares a Uri's reported size with a limit.
 * getFileName falls back to getName on the Uri's string form when the resolver reports no MIME
 * type. isFileSizeExceedsLimit queries through the app context from ServiceInitializer instead of
 * a passed-in context.
 */
package io.trtc.tuikit.atomicx.albumpicker.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.compose.runtime.internal.StabilityInferred;

import com.tencent.qcloud.tuicore.ServiceInitializer;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class FileUtil {
    public static final int $stable = 0;

    @NotNull
    public static final FileUtil INSTANCE = new FileUtil();

    private FileUtil() {
    }

    @NotNull
    public final String getFileExtensionFromUrl(@NotNull String url) {
        int hashIndex;
        int queryIndex;
        int slashIndex;
        Intrinsics.checkNotNullParameter(url, "url");
        if (!TextUtils.isEmpty(url)) {
            // The fragment is cut before the query, so a '?' inside the fragment is not mistaken
            // for the query start. A '#' or '?' at index 0 is kept, because only positions above 0
            // are cut.
            hashIndex = StringsKt.lastIndexOf(url, '#', StringsKt.getLastIndex(url), false);
            if (hashIndex > 0) {
                url = url.substring(0, hashIndex);
                Intrinsics.checkNotNullExpressionValue(url, "substring(...)");
            }
            queryIndex = StringsKt.lastIndexOf(url, '?', StringsKt.getLastIndex(url), false);
            if (queryIndex > 0) {
                url = url.substring(0, queryIndex);
                Intrinsics.checkNotNullExpressionValue(url, "substring(...)");
            }
            slashIndex = StringsKt.lastIndexOf(url, '/', StringsKt.getLastIndex(url), false);
            if (slashIndex >= 0) {
                url = url.substring(slashIndex + 1);
                Intrinsics.checkNotNullExpressionValue(url, "substring(...)");
            }
            // A URL ending in '/' leaves an empty segment and returns an empty extension.
            if (url.length() == 0) {
                return "";
            }
            int dotIndex = StringsKt.lastIndexOf(url, '.', StringsKt.getLastIndex(url), false);
            // A segment with no dot, or one ending in a dot, gives an empty string. Lowercasing
            // uses the default locale.
            if (dotIndex >= 0) {
                String substring = url.substring(dotIndex + 1);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                String lowerCase = substring.toLowerCase(Locale.getDefault());
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                return lowerCase;
            }
        }
        return "";
    }

    @Nullable
    public final String getFileName(@NotNull Context context, @NotNull Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Without a MIME type the Uri is not queried, and the name is cut from its string form
        // after the last '/'.
        if (context.getContentResolver().getType(uri) == null) {
            return getName(uri.toString());
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Only the first row's display name is read, null when there is no row or no such column,
        // and the cursor is closed before returning.
        try {
            int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            return cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
    }

    @Nullable
    public final String getName(@Nullable String path) {
        int slashIndex;
        if (path == null) {
            return null;
        }
        slashIndex = StringsKt.lastIndexOf(path, '/', StringsKt.getLastIndex(path), false);
        // With no '/', lastIndexOf returns -1 and the whole path is returned. A path ending in '/'
        // returns an empty string.
        String substring = path.substring(slashIndex + 1);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        return substring;
    }

    /**
     * Returns true only when the "_size" value is greater than limit; a null cursor or any
     * exception counts as within the limit.
     */
    public final boolean isFileSizeExceedsLimit(@NotNull Uri data, int limit) {
        Intrinsics.checkNotNullParameter(data, "data");
        try {
            Cursor cursor = ServiceInitializer.getAppContext().getContentResolver().query(data, null, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.moveToFirst();
                    // The comparison is strict, so with a limit of 1024 a size of exactly 1024
                    // counts as within the limit and 1025 exceeds it.
                    if (cursor.getInt(columnIndex) <= limit) {
                        return false;
                    }
                    return true;
                } finally {
                    cursor.close();
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

}
