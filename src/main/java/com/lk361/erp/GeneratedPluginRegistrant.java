/*
 * Registers seven plug-ins in the order listed, handing each the registrar that the registry gives
 * for its fully qualified class name. Each plug-in's static registerWith then sets up its own
 * channels. MainActivity calls this once in onCreate, so the plug-ins exist before any Dart call
 * reaches them. Adding a plug-in means one more line that uses the same class name both as the
 * call and as the key string.
 */
package com.lk361.erp;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers every plug-in the app carries, each under its class name.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(PluginRegistry registry) {
        com.belmetro.flutter_plugin_video.FlutterPluginVideoPlugin.registerWith(registry.registrarFor("com.belmetro.flutter_plugin_video.FlutterPluginVideoPlugin"));
        com.landeza.flutter_plugin_print.FlutterPluginPrintPlugin.registerWith(registry.registrarFor("com.landeza.flutter_plugin_print.FlutterPluginPrintPlugin"));
        io.github.dalvenex.flutterrtmppublisher.FlutterRtmpPublisherPlugin.registerWith(registry.registrarFor("io.github.dalvenex.flutterrtmppublisher.FlutterRtmpPublisherPlugin"));
        com.prisavex.flutter_blue.FlutterBluePlugin.registerWith(registry.registrarFor("com.prisavex.flutter_blue.FlutterBluePlugin"));
        com.landeza.pda_plugin_4_flutter.PdaPlugin4FlutterPlugin.registerWith(registry.registrarFor("com.landeza.pda_plugin_4_flutter.PdaPlugin4FlutterPlugin"));
        com.lk361.flutter_plugin_amp.FlutterPluginAmpPlugin.registerWith(registry.registrarFor("com.lk361.flutter_plugin_amp.FlutterPluginAmpPlugin"));
        com.lk361.flutter_plugin_char.FlutterPluginCharPlugin.registerWith(registry.registrarFor("com.lk361.flutter_plugin_char.FlutterPluginCharPlugin"));
    }
}
