package com.lk361.flutter_plugin_char;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class FileProviderUtil {

    /**
     * A file Uri: initShare turns off StrictMode's file-URI check, so the share intents can carry it.
     */
    public static Uri getUriFromFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * The installed app's version code, 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
