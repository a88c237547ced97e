/*
 * Registers a Flutter method channel on the legacy registrar and answers every call on it with
 * true, whatever its method name or arguments. The registrar's activity is kept in a static field
 * shared by all instances, so the permission helper acts on whichever activity registered last.
 */
package com.belmetro.flutter_plugin_video;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class FlutterPluginVideoPlugin implements MethodChannel.MethodCallHandler {
    private static final String CHANNEL = "com.belmetro.flutter_plugin_video_new";
    /**
     * Static so the channel outlives the registering call; each registerWith call replaces it with
     * a new channel under the same name.
     */
    static MethodChannel channel;
    private static Activity activity;
    boolean isIFly;


    /**
     * Needs a registrar that already has an activity, since both the handler's constructor and the
     * static field take registrar.activity(), and both end up holding the same object.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL);
        FlutterPluginVideoPlugin instance = new FlutterPluginVideoPlugin(registrar.activity());
        channel.setMethodCallHandler(instance);
        activity = registrar.activity();
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.success(true);
    }

    private FlutterPluginVideoPlugin(Activity activity) {
        FlutterPluginVideoPlugin.activity = activity;
    }

    /**
     * On API 23 and above this asks at runtime for the listed permissions with request code 100,
     * and the answer comes back to the activity under that code; below API 23 it does nothing, as
     * those versions grant manifest permissions at install time.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{
                    Manifest.permission.INTERNET,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_SETTINGS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,

            }, 100);
        }
    }


}
