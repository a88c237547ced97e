// Stand-in for the Baidu navigation SDK's guidance listener (the SDK is not served).
package com.baidu.navisdk.adapter;

public class IBNaviListener {
    public void onArrivedWayPoint(int index) {
    }

    public void onArriveDestination() {
    }

    public void onNaviGuideEnd() {
    }

    public void onMainRouteChange(int index) {
    }
}
