// Stand-in for the Flutter engine's BinaryMessenger (the engine is a host program, not rebuilt). Method calls
// travel in process as objects, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or, with null, removes) the platform side's handler for the calls Dart sends on this channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the platform side to whoever listens on this channel on the Dart side. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
