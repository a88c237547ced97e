/*
 * Dispatches calls from the flutter_blue channel to three printer paths: a BluePrint1 built fresh
 * for each receipt, a single BluePrint2 kept for the last label printer's address, and a
 * BluePrint3 queue created on the first task. The printer classes report back through reportError
 * and ask canUsePrint1Mode, which reads the prefix list that any call may refresh. printLabel's
 * result is handed to BluePrint2 to answer; every other call is answered here.
 */
package com.prisavex.flutter_blue;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bluetooth printing: receipts (BluePrint1), label jobs (BluePrint2) and queued label tasks
 * (BluePrint3). Errors and logs go to Dart as "reportError" {code: 1000 error | 1001 log, msg}.
 */
public class FlutterBluePlugin implements MethodCallHandler {
    /**
     * Static, so it outlives this plugin object; reused across printLabel calls while the address
     * stays the same, and cleared by closePrint.
     */
    static BluePrint2 bluePrint2;
    private final Registrar registrar;
    private final MethodChannel channel;
    /**
     * reportError posts through this, so invokeMethod runs on the main looper whatever thread
     * reports the error.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluePrint3 bluePrint3;
    /** Name prefixes of the printers that take the TSC/ESC path, as Dart last gave them. */
    private List<String> print1Names = new ArrayList<>();

    private FlutterBluePlugin(Registrar registrar, MethodChannel channel) {
        this.registrar = registrar;
        this.channel = channel;
    }

    public static void registerWith(Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_blue");
        channel.setMethodCallHandler(new FlutterBluePlugin(registrar, channel));
    }

    Context getContext() {
        return registrar.context();
    }

    void reportError(String msg) {
        reportError(msg, 1000);
    }

    void reportError(final String msg, final int code) {
        mainHandler.post(() -> {
            HashMap<String, Object> error = new HashMap<>();
            error.put("code", code);
            error.put("msg", msg);
            channel.invokeMethod("reportError", error);
        });
    }

    /** A printer whose name starts with one of print1Names takes TSC/ESC; any other takes CPCL. */
    boolean canUsePrint1Mode(String deviceName) {
        // Case-insensitive prefix match: with prefixes ["ab"], a device named "AB-12" matches; an
        // empty list sends every printer down the CPCL path.
        for (String prefix : print1Names) {
            if (deviceName.toLowerCase().startsWith(prefix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // Any call that carries print1Names replaces the list before dispatch, so the printer
        // classes use the newest prefixes from this call on.
        if (call.argument("print1Names") != null) {
            print1Names = call.argument("print1Names");
        }
        switch (call.method) {
            case "print":
                print(call);
                result.success(true);
                break;
            case "printLabel":
                String address = call.argument("address");
                // Same address: the existing connection is reused and the new text printed on it;
                // otherwise a new BluePrint2 takes the text and replaces the static one. Both
                // branches pass the result on, so BluePrint2, not this method, answers the call.
                if (bluePrint2 != null && bluePrint2.mac.equals(address)) {
                    bluePrint2.setResult(result);
                    bluePrint2.print(call.argument("text"));
                } else {
                    bluePrint2 = new BluePrint2(address, call.argument("text"), this, call.argument("textCode"));
                    bluePrint2.setResult(result);
                }
                // Only overwritten when Dart sends it, so a reused printer keeps its earlier
                // isClose value.
                if (call.argument("isClose") != null) {
                    bluePrint2.isClose = call.argument("isClose");
                }
                break;
            case "addPrintTask":
                if (bluePrint3 == null) {
                    bluePrint3 = new BluePrint3(this);
                }
                // The JSON is parsed here; a task that fails to parse is still handed on with
                // isValidateData false, and the call answers true either way.
                bluePrint3.addPrintTask(new PrintTask(call.argument("task")));
                result.success(true);
                break;
            case "cancelPrintTask":
                if (bluePrint3 != null) {
                    bluePrint3.cancelPrintTask();
                }
                result.success(true);
                break;
            case "restartPrintTask":
                if (bluePrint3 != null) {
                    bluePrint3.restartPrintTask();
                }
                result.success(true);
                break;
            case "closePrint":
                if (bluePrint2 != null) {
                    bluePrint2.close();
                    bluePrint2 = null;
                }
                if (bluePrint3 != null) {
                    // The queue is closed but kept, so a later addPrintTask reuses the same
                    // object.
                    bluePrint3.close();
                }
                result.success(true);
                break;
            case "printDevice":
                // The label printer is preferred over the queue; with neither, Dart gets null.
                BluetoothDevice device = bluePrint2 != null ? bluePrint2.getDevice() : bluePrint3 != null ? bluePrint3.getDevice() : null;
                HashMap<String, String> info = null;
                if (device != null) {
                    info = new HashMap<>();
                    info.put("name", device.getName());
                    info.put("address", device.getAddress());
                }
                result.success(info);
                break;
            default:
                result.notImplemented();
        }
    }

    /** A receipt with the parts Dart gave. */
    private void print(MethodCall call) {
        // Each receipt gets a new BluePrint1; only the parts Dart sent are set, and isDa counts
        // only when it is the Boolean true.
        BluePrint1 print = new BluePrint1(call.argument("name"), call.argument("address"), this, call.argument("textCode"));
        if (call.argument("text") != null) {
            print.setText(call.argument("text"));
        }
        if (call.argument("logo") != null) {
            print.setLog(call.argument("logo"));
        }
        if (call.argument("pay") != null) {
            print.setPay(call.argument("pay"));
        }
        if (call.argument("code") != null) {
            print.setCode(call.argument("code"));
        }
        if (call.argument("pic") != null) {
            print.setPic(call.argument("pic"));
        }
        if (call.argument("isPay") != null) {
            print.setIsPay(call.argument("isPay"));
        }
        if (call.argument("isCode") != null) {
            print.setIsCode(call.argument("isCode"));
        }
        if (Boolean.TRUE.equals(call.argument("isDa"))) {
            print.setDa();
        }
        print.start();
    }
}
