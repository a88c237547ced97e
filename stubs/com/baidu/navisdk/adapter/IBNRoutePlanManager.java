// Stand-in for the Baidu navigation SDK's route planner (the SDK is not served): a route is the
// planned nodes in order; the handler hears 1000 (start) then 1002 (success) for two nodes or
// more, else 1003 (failure).
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class IBNRoutePlanManager {
    List<BNRoutePlanNode> route = new ArrayList<>();

    public void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
        handler.sendEmptyMessage(1000);
        if (nodes.size() < 2) {
            handler.sendEmptyMessage(1003);
            return;
        }
        route = new ArrayList<>(nodes);
        List<LatLng> points = new ArrayList<>();
        for (BNRoutePlanNode node : route) {
            points.add(new LatLng(node.getLatitude(), node.getLongitude()));
        }
        MapView map = BaiduNaviManagerFactory.getMapManager().getMapView();
        map.getMap().addOverlay(new PolylineOptions().points(points).zIndex(0));
        handler.sendEmptyMessage(1002);
    }

    public List<BNRoutePlanNode> getRoute() {
        return route;
    }
}
