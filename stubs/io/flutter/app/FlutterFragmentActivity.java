// Stand-in for the Flutter engine's v1 FlutterFragmentActivity (the engine is not served): a
// FragmentActivity that shows a FlutterView and is the registry the plug-ins register with.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.FlutterView;

import java.util.HashSet;
import java.util.Set;

public class FlutterFragmentActivity extends FragmentActivity implements PluginRegistry {
    private final Set<String> pluginKeys = new HashSet<>();
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Flutter's activity, which also loads and runs the app's Dart bundle here, this
        // stub only creates a FlutterView and shows it, so no Dart code runs.
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public boolean hasPlugin(String key) {
        return pluginKeys.contains(key);
    }

    @Override
    public Registrar registrarFor(String key) {
        if (!pluginKeys.add(key)) {
            throw new IllegalStateException("Plugin key " + key + " is already in use");
        }
        return new Registrar() {
            @Override
            public Activity activity() {
                return FlutterFragmentActivity.this;
            }

            @Override
            public Context context() {
                return getApplicationContext();
            }

            @Override
            public Context activeContext() {
                return FlutterFragmentActivity.this;
            }

            @Override
            public BinaryMessenger messenger() {
                return flutterView;
            }

            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return flutterView;
            }
        };
    }
}
