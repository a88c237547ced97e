/*
 * Forwards navigation SDK guidance events to Dart over the channel taken from the AMapNaviView
 * passed in: a reached waypoint index goes out as onArrivalPoint, and both arrival and the end of
 * guidance go out as onEndNavi. When guidance ends, the view's restoreRoutePlan is also called.
 * Main-route changes are only printed.
 */
package com.lk361.flutter_plugin_amp.listener;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.lk361.flutter_plugin_amp.AMapNaviView;

import io.flutter.plugin.common.MethodChannel;

public class OnNavigationListener extends IBNaviListener {
    private MethodChannel channel;
    private AMapNaviView navView;
    public OnNavigationListener(AMapNaviView navView){
        this.navView = navView;
        channel = navView.channel;
    }
    @Override
    public void onArrivedWayPoint(int index) {
        super.onArrivedWayPoint(index);
        channel.invokeMethod("onArrivalPoint", index);
    }

    @Override
    public void onArriveDestination() {
        super.onArriveDestination();
        channel.invokeMethod("onEndNavi", true);
    }

    @Override
    public void onNaviGuideEnd() {
        // The total distance comes from the route guide manager's result. Dart receives it under
        // onEndNavi, the same name onArriveDestination sends with true, so only the argument's
        // type tells the two apart.
        float totalDistance = BaiduNaviManagerFactory.getRouteGuideManager().getNaviResultInfo().getTotalDistance();
        System.out.println("NaviMap_NAV_nav end distance = " + totalDistance);
        channel.invokeMethod("onEndNavi", totalDistance);
        navView.restoreRoutePlan();
    }

    @Override
    public void onMainRouteChange(int i) {
        System.out.println("NaviMap_NAV_nav onMainRouteChange = " + i);
    }
}
