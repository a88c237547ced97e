// Stand-in for the Baidu navigation SDK's route result settings (the SDK is not served).
package com.baidu.navisdk.adapter;

public class IBNRouteResultSettingManager {
    public void setRouteMargin(int left, int top, int right, int bottom) {
    }
}
