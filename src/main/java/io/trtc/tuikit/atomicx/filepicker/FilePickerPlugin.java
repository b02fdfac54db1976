package io.trtc.tuikit.atomicx.filepicker;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import m20.l_2;
import m20.m_2;

import tz.m0_2;

import x2.v0_2;

@v0_2(parameters = 0)
public final class FilePickerPlugin implements FlutterPlugin {
    public static final int $stable = 8;

    @m_2
    private MethodChannel methodChannel;
    @m_2
    private FilePickerHandler handler;

    @Override
    public void onAttachedToEngine(@l_2 FlutterPluginBinding binding) {
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        // The channel name must match the one used on the Dart side.
        methodChannel = new MethodChannel(binaryMessenger, "atomic_x/file_picker");

        Context applicationContext = binding.getApplicationContext();

        MethodChannel channel = methodChannel;
        m0_2.m(channel);
        // The handler gets the application context and the same channel it is registered on.
        handler = new FilePickerHandler(applicationContext, channel);

        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(handler);
        }
    }

    @Override
    public void onDetachedFromEngine(@l_2 FlutterPluginBinding binding) {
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
