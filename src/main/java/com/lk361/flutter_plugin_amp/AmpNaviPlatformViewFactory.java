/*
 * Builds a fresh AMapNaviView for every platform view Dart asks for, passing the context, the
 * registrar captured at construction and the view id, while ignoring any creation args Dart sends.
 */
package com.lk361.flutter_plugin_amp;

import android.content.Context;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Creates the navigation map view for "com.lk361.flutter_map/BMapNaviView".
 */
public class AmpNaviPlatformViewFactory extends PlatformViewFactory {
    private final PluginRegistry.Registrar registrar;

    AmpNaviPlatformViewFactory(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new AMapNaviView(context, registrar, viewId);
    }
}
