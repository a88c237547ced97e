package com.landeza.flutter_plugin_print;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

/**
 * Wi-Fi printing: "wifiPrint" {host, path} sends the document at path to the printer at host.
 */
public class FlutterPluginPrintPlugin implements MethodCallHandler {

    public static void registerWith(Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_plugin_print");
        channel.setMethodCallHandler(new FlutterPluginPrintPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("wifiPrint")) {
            // Calls arrive on the main thread, so WifiPrint's Handler answers there.
            new WifiPrint(call.<String>argument("host"), call.<String>argument("path"), result);
        } else {
            result.notImplemented();
        }
    }
}
