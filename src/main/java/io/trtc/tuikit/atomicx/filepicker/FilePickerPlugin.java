package io.trtc.tuikit.atomicx.filepicker;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import m20.NonNull;
import m20.Nullable;

import tz.Intrinsics;

import x2.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class FilePickerPlugin implements FlutterPlugin {
    public static final int $stable = 8;

    @Nullable
    private MethodChannel methodChannel;
    @Nullable
    private FilePickerHandler handler;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        // The channel name must match the one used on the Dart side.
        methodChannel = new MethodChannel(binaryMessenger, "atomic_x/file_picker");

        Context applicationContext = binding.getApplicationContext();

        MethodChannel channel = methodChannel;
        Intrinsics.m(channel);
        // The handler gets the application context and the same channel it is registered on.
        handler = new FilePickerHandler(applicationContext, channel);

        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(handler);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        if (handler != null) {
            handler.dispose();
        }
        handler = null;

        // Unregistering stops further engine calls from reaching the disposed handler; nulling
        // both fields lets a later attach start fresh.
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        methodChannel = null;
    }
}
