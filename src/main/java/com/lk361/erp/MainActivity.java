/*
 * After the Flutter activity's own setup, registers the app's plug-ins, then CrashUtilPlugins with
 * this activity passed twice.
 */
package com.lk361.erp;

import android.os.Bundle;

import io.flutter.app.FlutterFragmentActivity;

public class MainActivity extends FlutterFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneratedPluginRegistrant.registerWith(this);
        CrashUtilPlugins.registerWith(this, this);
    }
}
