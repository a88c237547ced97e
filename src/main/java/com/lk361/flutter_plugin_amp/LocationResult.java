/*
 * Holds a code and a message and serialises them with fastjson; code 5 and message m give
 * {"code":5,"msg":"m"}, which is sent to Dart as a string.
 */
package com.lk361.flutter_plugin_amp;

import com.alibaba.fastjson.JSONObject;

/**
 * A location failure as Dart reads it: {code, msg}.
 */
public class LocationResult {
    private final int code;
    private final String msg;

    public LocationResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        return json.toJSONString();
    }
}
