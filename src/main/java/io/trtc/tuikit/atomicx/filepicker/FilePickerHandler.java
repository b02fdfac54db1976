/*
 * pickFiles parks the call's Result in pendingPick and answers it later, when FilePickerActivity
 * calls back onPicked or onCanceled, always with a list of maps that is empty on cancel. openFile
 * copies the file into the open cache, exposes the copy through a FileProvider URI and starts a
 * viewer with a read grant, answering true or an open_failed error.
 */
package io.trtc.tuikit.atomicx.filepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.trtc.tuikit.atomicx.albumpicker.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers the file picker channel: pickFiles through FilePickerActivity, openFile through FileOpenCache and
 * AtomicXFileProvider.
 */
public final class FilePickerHandler implements MethodChannel.MethodCallHandler, FilePickerListener {
    /** The cache subfolder for opened copies; AtomicXFileProvider's paths xml covers it. */
    public static final String OPEN_CACHE_DIR = "atomicx_open_files";
    /**
     * Appended to the package name to form the provider authority; for example, package a.b gives
     * a.b.atomicx.fileprovider. getUriForFile throws unless a provider with that authority exists.
     */
    public static final String AUTHORITY_SUFFIX = ".atomicx.fileprovider";

    private final Context context;
    private MethodChannel.Result pendingPick;

    /**
     * The handler answers the calls of the given channel through their results; it sends nothing of its own.
     */
    public FilePickerHandler(Context context, MethodChannel channel) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "pickFiles":
                pendingPick = result;
                FilePickerActivity.start(context, this);
                break;
            case "openFile":
                openFile(call.argument("path"), call.argument("name"), result);
                break;
            default:
                result.notImplemented();
        }
    }

    private void openFile(String path, String name, MethodChannel.Result result) {
        try {
            PreparedOpenFile prepared = FileOpenCache.INSTANCE.prepare(
                    new File(path), new File(context.getCacheDir(), OPEN_CACHE_DIR), name == null ? "" : name);
            // getUriForFile throws when the copy lies outside the provider's configured paths; the
            // catch turns that into open_failed.
            Uri uri = FileProvider.getUriForFile(
                    context, context.getPackageName() + AUTHORITY_SUFFIX, prepared.getFile());
            String extension = FileUtil.INSTANCE.getFileExtensionFromUrl(prepared.getDisplayName());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, mimeType == null ? "*/*" : mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result.success(true);
        } catch (Exception e) {
            result.error("open_failed", e.getMessage(), null);
        }
    }

    @Override
    public void onPicked(List<FilePickerResult> results) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (FilePickerResult item : results) {
            maps.add(item.toMap());
        }
        answerPick(maps);
    }

    @Override
    public void onCanceled() {
        answerPick(new ArrayList<>());
    }

    /**
     * Taking and clearing the Result first answers each pick once, since a Flutter Result may not
     * be replied to twice.
     */
    private void answerPick(List<Map<String, Object>> files) {
        MethodChannel.Result result = pendingPick;
        pendingPick = null;
        if (result != null) {
            result.success(files);
        }
    }

    /**
     * A pick still waiting is answered as canceled, and the picker no longer reports to this handler.
     */
    public void dispose() {
        // Detaches only when the picker still reports here; another handler's listener is left
        // alone.
        if (FilePickerActivity.listener == this) {
            FilePickerActivity.listener = null;
        }
        onCanceled();
    }
}
