// Stand-in for the Flutter engine's DartExecutor (the engine is a host program, not rebuilt). It joins the
// platform side's channel handlers to a "Dart side" in the same process: dartCall sends a call as Dart would,
// setDartHandler listens as Dart would for the calls the platform side invokes. As Flutter's channel buffers
// do, calls sent before Dart listens on a channel wait for its listener.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();
    private final Map<String, List<Consumer<MethodChannel.MethodCallHandler>>> waiting = new ConcurrentHashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler == null) {
            waiting.computeIfAbsent(channel, name -> new ArrayList<>()).add(listener -> listener.onMethodCall(call, result));
        } else {
            handler.onMethodCall(call, result);
        }
    }

    /** As Dart would: a call on this channel, answered through result by the platform side's handler. */
    public void dartCall(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** As Dart would: listens on this channel for the calls the platform side invokes. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
        List<Consumer<MethodChannel.MethodCallHandler>> calls = waiting.remove(channel);
        if (calls != null) {
            calls.forEach(call -> call.accept(handler));
        }
    }
}
