/*
 * Hands one pick over through the static listener: start stores it, and onActivityResult takes and
 * clears it before answering, so a later result finds nothing to call. Only the first onCreate
 * opens the picker; an activity recreated with saved state just waits for the result already
 * pending. Each returned URI is turned into a FilePickerResult with its provider's name and size.
 */
package io.trtc.tuikit.atomicx.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * A window-less activity that opens the system document picker and reports the picked files to the listener
 * it was started for, then finishes. The handler has only the application context, so it starts this one in
 * a new task.
 */
public final class FilePickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    /**
     * Package-private so FilePickerHandler.dispose can detach itself; a second start replaces the
     * listener held here.
     */
    static FilePickerListener listener;

    static void start(Context context, FilePickerListener pickListener) {
        listener = pickListener;
        context.startActivity(new Intent(context, FilePickerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null only on first creation, so recreation does not open a second
        // picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FilePickerListener pickListener = listener;
        listener = null;
        if (pickListener != null) {
            // A canceled result and an OK result with no URIs both end in onCanceled.
            List<FilePickerResult> results = resultCode == RESULT_OK ? readResults(data) : new ArrayList<>();
            if (results.isEmpty()) {
                pickListener.onCanceled();
            } else {
                pickListener.onPicked(results);
            }
        }
        finish();
    }

    private List<FilePickerResult> readResults(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // With several files the picker fills ClipData; a single file may come only in getData.
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<FilePickerResult> results = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        for (Uri uri : uris) {
            String name = uri.getLastPathSegment();
            long size = 0;
            // try-with-resources accepts a null cursor and then skips close.
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    // getColumnIndex gives -1 for a missing column; a null cell also keeps the
                    // fallback, so size stays 0 when unknown.
                    if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                        name = cursor.getString(nameIndex);
                    }
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                        size = cursor.getLong(sizeIndex);
                    }
                }
            }
            results.add(new FilePickerResult(uri, name, size, resolver.getType(uri)));
        }
        return results;
    }
}
