package com.lk361.erp;

import java.util.HashMap;

/**
 * A crash report's params. Upload hands them to Dart on the crash_utils channel, which sends them
 * on.
 */
public class UploadContent {
    private final HashMap<String, String> params = new HashMap<>();

    public void AddParams(String key, String value) {
        params.put(key, value);
    }

    public void Upload(boolean isCrash) {
        CrashUtilPlugins.methodChannel.invokeMethod("upload", params);
    }
}
