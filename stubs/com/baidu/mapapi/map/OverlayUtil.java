// Stand-in for the Baidu map SDK's OverlayUtil (the SDK is not served): the stand-in has one way
// of drawing overlays.
package com.baidu.mapapi.map;

public class OverlayUtil {
    public static void setOverlayUpgrade(boolean upgrade) {
    }
}
