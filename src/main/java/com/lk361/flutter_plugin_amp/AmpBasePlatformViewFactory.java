/*
 * Builds a fresh AMapBaseView for each platform view Dart creates, passing the Android context,
 * the registrar kept from construction and the view id; the creation args from Dart are not used.
 */
package com.lk361.flutter_plugin_amp;

import android.content.Context;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Creates the base map view for "com.lk361.flutter_map/BMapBaseView".
 */
public class AmpBasePlatformViewFactory extends PlatformViewFactory {
    private final PluginRegistry.Registrar registrar;

    AmpBasePlatformViewFactory(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new AMapBaseView(context, registrar, viewId);
    }
}
