/*
 * Adds the push and file picker plug-ins to the engine, each in its own try block, so a plug-in
 * that throws is logged under TAG and the engine still gets the other.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plug-ins with the engine, as Flutter's tool generates it.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.tencent.chat.flutter.push.tencent_cloud_chat_push.TencentCloudChatPushPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin tencent_cloud_chat_push", e);
        }
        // Runs even when the push plug-in failed above.
        try {
            flutterEngine.getPlugins().add(new io.trtc.tuikit.atomicx.filepicker.FilePickerPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin atomic_x file_picker", e);
        }
    }
}
