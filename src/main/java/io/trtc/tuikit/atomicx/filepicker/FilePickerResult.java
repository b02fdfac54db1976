package io.trtc.tuikit.atomicx.filepicker;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * One picked document: its URI, the display name and size its provider reports, and its MIME type.
 */
public final class FilePickerResult {
    public final Uri uri;
    public final String name;
    public final long size;
    public final String mimeType;

    public FilePickerResult(Uri uri, String name, long size, String mimeType) {
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.mimeType = mimeType;
    }

    /**
     * The map Dart receives for this file.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("uri", uri.toString());
        map.put("name", name);
        map.put("size", size);
        map.put("mimeType", mimeType);
        return map;
    }
}
