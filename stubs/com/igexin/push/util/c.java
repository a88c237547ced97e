// Stand-in for the push SDK's device-id helper (the SDK is not served): c() is the id, e() makes
// a new one, a() is the hook the SDK runs after the session is stored.
package com.igexin.push.util;

import java.util.UUID;

public class c {
    public static String id;
    public static int stored;

    public static void a() {
        stored++;
    }

    public static String c() {
        return id;
    }

    public static void e() {
        id = UUID.randomUUID().toString().replace("-", "");
    }
}
