// Stand-in for the Flutter engine's v1 FlutterView (the engine is not served): the surface Dart
// draws on, the messenger of every channel (through its DartExecutor) and the registry of
// platform view factories.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Map;

public class FlutterView extends View implements BinaryMessenger, PlatformViewRegistry {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();

    public FlutterView(Context context) {
        super(context);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartExecutor.setMethodCallHandler(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        dartExecutor.invokeMethod(channel, method, arguments);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (viewFactories.containsKey(viewTypeId)) {
            return false;
        }
        viewFactories.put(viewTypeId, factory);
        return true;
    }

    /** Dart side: creates a platform view of a registered type, as a Flutter widget does. */
    public PlatformView createPlatformView(String viewType, int id, Object args) {
        PlatformViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("No factory registered for view type " + viewType);
        }
        return factory.create(getContext(), id, args);
    }
}
