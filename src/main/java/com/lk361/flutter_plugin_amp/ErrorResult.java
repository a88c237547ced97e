package com.lk361.flutter_plugin_amp;

/**
 * A search failure as Dart reads it: {code, msg}.
 */
public class ErrorResult extends LocationResult {

    public ErrorResult(int code, String msg) {
        super(code, msg);
    }
}
