// Stand-in for the push Flutter plug-in (the push service's client, not had here): while attached to an
// engine it is the static instance, and it forwards the toFlutterMethod* calls to Dart over its channel.
package com.tencent.chat.flutter.push.tencent_cloud_chat_push;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class TencentCloudChatPushPlugin implements FlutterPlugin {
    public static final String CHANNEL = "tencent_cloud_chat_push";
    public static TencentCloudChatPushPlugin instance;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        instance = this;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel = null;
        if (instance == this) {
            instance = null;
        }
    }

    public void toFlutterMethod(String method, String data) {
        channel.invokeMethod(method, data);
    }

    public void toFlutterMethodByJson(String method, HashMap data) {
        channel.invokeMethod(method, data);
    }

    public void toFlutterMethodByString(String method, String data) {
        channel.invokeMethod(method, data);
    }
}
