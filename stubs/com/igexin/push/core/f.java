// Stand-in for the push SDK's config fields (the SDK is not served): the values the tasks store.
package com.igexin.push.core;

public class f {
    public static String z;
    public static String A;
    public static String B;
    public static String O;
    public static String s;
    public static long r;
    public static long H;
    public static long L;
    public static long P;
    public static long Q;
    public static long S;
    public static long U;
    public static long aC;
}
