// Stand-in for the Baidu navigation SDK's route result manager (the SDK is not served): keeps the
// route panel's life-cycle and route-click listener, and starts guidance along the planned route.
package com.baidu.navisdk.adapter;

import android.content.Context;

public class IBNRouteResultManager {
    String state = "none";
    IRouteClickedListener routeClickedListener;
    int selectedRoute;

    public interface IRouteClickedListener {
        void routeClicked(int index);
    }

    public void onCreate(Context context) {
        state = "created";
    }

    /** A destroyed manager stays destroyed until it is created again. */
    public void onResume() {
        state = "destroyed".equals(state) ? state : "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    public void setRouteClickedListener(IRouteClickedListener listener) {
        routeClickedListener = listener;
    }

    /** Makes route index the chosen one, as a tap on it does. */
    public void selectRoute(int index) {
        selectedRoute = index;
        if (routeClickedListener != null) {
            routeClickedListener.routeClicked(index);
        }
    }

    public void startNavi() {
        BaiduNaviManagerFactory.getRouteGuideManager().startGuide(BaiduNaviManagerFactory.getRoutePlanManager().getRoute());
    }
}
