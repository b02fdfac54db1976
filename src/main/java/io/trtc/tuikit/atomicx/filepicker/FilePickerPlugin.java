/*
 * Sets up a Flutter plugin: attaching to an engine opens a method channel named
 * "atomic_x/file_picker" and routes its calls to a FilePickerHandler, which is built from the
 * application context and that same channel. Detaching disposes the handler, unregisters it from
 * the channel and clears both fields, so the next attach creates them anew.
 */
package io.trtc.tuikit.atomicx.filepicker;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class FilePickerPlugin implements FlutterPlugin {
    public static final int $stable = 8;

    @Nullable
    private MethodChannel methodChannel;
    @Nullable
    private FilePickerHandler handler;

    @Override
    public void onAttachedToEngine(@NotNull FlutterPluginBinding binding) {
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        methodChannel = new MethodChannel(binaryMessenger, "atomic_x/file_picker");

        Context applicationContext = binding.getApplicationContext();

        handler = new FilePickerHandler(applicationContext, methodChannel);

        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(handler);
        }
    }

    /**
     * Both fields are set to null after cleanup, so a repeated detach finds nothing left to
     * dispose or unregister.
     */
    @Override
    public void onDetachedFromEngine(@NotNull FlutterPluginBinding binding) {
        if (handler != null) {
            handler.dispose();
        }
        handler = null;

        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        methodChannel = null;
    }
}
