// Stand-in for the Baidu map SDK's UiSettings (the SDK is not served): the stand-in map knows
// only drags and taps, whatever these allow.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
