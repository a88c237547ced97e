/*
 * Exposes a method channel on a FlutterFragmentActivity's view. The call named testCrash replies
 * true and then allocates memory on a background thread until allocation fails; any other method
 * writes its tag and msg arguments to the debug log and replies true. registerWith uses the plugin
 * registry as a marker so setup happens once per registry.
 */
package com.lk361.erp;

import android.util.Log;

import io.flutter.app.FlutterFragmentActivity;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

import java.util.ArrayList;
import java.util.List;

public class CrashUtilPlugins {
    static MethodChannel methodChannel;
    static final String CHANNEL_NAME = "com.ql361.flutter.plugins/crash_utils";

    static FlutterFragmentActivity flutterActivity;

    public static void registerWith(PluginRegistry registry, FlutterFragmentActivity flutterActivity) {

        // The first call claims the registry key and proceeds; later calls with the same registry
        // return early, keeping the first channel and activity.
        if (alreadyRegisteredWith(registry)) {
            return;
        }

        register(flutterActivity);
        CrashUtilPlugins.flutterActivity = flutterActivity;
    }

    private static boolean alreadyRegisteredWith(PluginRegistry registry) {
        final String key = CrashUtilPlugins.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return true;
        }
        // Calling registrarFor records the key so that hasPlugin returns true next time; the
        // returned registrar itself is not used.
        registry.registrarFor(key);
        return false;
    }

    private static void register(FlutterFragmentActivity flutterActivity) {
        FlutterView flutterView = flutterActivity.getFlutterView();
        methodChannel = new MethodChannel(flutterView, CHANNEL_NAME);

        methodChannel.setMethodCallHandler((methodCall, result) -> {
            final String tag = methodCall.argument("tag");
            final String msg = methodCall.argument("msg");
            switch (methodCall.method) {
                case "testCrash":
                    // Replies before starting the thread so the Dart side receives true before
                    // memory runs out.
                    result.success(true);
                    // Deliberately exhausts memory to trigger a crash
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            List<int[]> list = new ArrayList<>();
                            // Each array holds 1024*1024 ints, about 4 MB, so the loop asks for up
                            // to about 40 GB, and the list keeps every array reachable, which ends
                            // in OutOfMemoryError on that thread.
                            for (int i = 0; i < 10000; i++) {
                                int[] ints = new int[1024 * 1024];
                                list.add(ints);
                            }
                        }
                    }.start();
                    break;
                default:
                    // Any method name other than testCrash lands here, so the method name only
                    // chooses between the two paths.
                    Log.d(tag, msg);
                    result.success(true);

                    break;
            }
        });

    }
}
