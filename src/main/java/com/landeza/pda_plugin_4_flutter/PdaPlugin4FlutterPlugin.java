/*
 * Bridges the pda_plugin_4_flutter channel to the device's scanner. Each Dart call looks up
 * PickScanDeviceManager with the app context and forwards resume, pause, scan, connectDevice or
 * disconnectDevice to it. The plugin passes itself as the listener on resume and pause, so reads
 * come back through scanSuccess and scanError, which post to the main looper before calling into
 * Dart. Only scan answers with the manager's own boolean; the other known calls answer true once
 * forwarded, and unknown ones answer notImplemented.
 */
package com.landeza.pda_plugin_4_flutter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landeza.pda_plugin_4_flutter.sources.PickScanDeviceManager;
import com.landeza.pda_plugin_4_flutter.sources.listeners.IScannerListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

/**
 * The PDA's barcode scanner, picked by PickScanDeviceManager. Reads go to Dart as "scanSuccess"
 * (the code) and "scanError" (the message), on the main thread.
 */
public class PdaPlugin4FlutterPlugin implements MethodCallHandler, IScannerListener {
    private final Context context;
    private final MethodChannel channel;
    /**
     * Scanner callbacks can run off the main thread, as SerialScanner's read thread does, and
     * channel calls into Dart belong on the platform main thread, so both callbacks post through
     * this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PdaPlugin4FlutterPlugin(Context context, MethodChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    public static void registerWith(Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "pda_plugin_4_flutter");
        channel.setMethodCallHandler(new PdaPlugin4FlutterPlugin(registrar.context(), channel));
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        PickScanDeviceManager scanner = PickScanDeviceManager.getInstance(context);
        switch (call.method) {
            case "resume":
                scanner.resume(context, this);
                result.success(true);
                break;
            case "pause":
                scanner.pause(context, this);
                result.success(true);
                break;
            case "scan":
                result.success(scanner.scan(context));
                break;
            case "connectDevice":
                scanner.connectDevice(context);
                result.success(true);
                break;
            case "disconnectDevice":
                scanner.disconnectDevice(context);
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }

    @Override
    public void scanSuccess(final String code) {
        mainHandler.post(() -> channel.invokeMethod("scanSuccess", code));
    }

    @Override
    public void scanError(final String msg) {
        mainHandler.post(() -> channel.invokeMethod("scanError", msg));
    }
}
