// Stand-in for the Flutter engine's BinaryMessenger (the engine is not served). Messages cross it
// already decoded, as the standard codec leaves them.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** The handler that answers Dart's calls on a channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from a plug-in to Dart. */
    void invokeMethod(String channel, String method, Object arguments);
}
