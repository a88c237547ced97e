// Stand-in for the Baidu navigation SDK's common settings (the SDK is not served).
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNTruckInfo;

public class IBNCommonSettingManager {
    BNTruckInfo truckInfo;
    int viaPointCount = 18;

    public void setNodeClick(boolean enable) {
    }

    public void setMultiRouteEnable(boolean enable) {
    }

    public void setTruckInfo(BNTruckInfo info) {
        truckInfo = info;
    }

    public void setViaPointCount(int count) {
        viaPointCount = count;
    }
}
