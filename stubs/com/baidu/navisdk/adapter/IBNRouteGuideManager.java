// Stand-in for the Baidu navigation SDK's guidance (the SDK is not served): gives the guidance
// view, keeps the listener, and lets the host raise the events the phone's movement would
// (arrival at via point i, at the destination, the end of guidance), each spoken through the
// registered TTS player. The total distance is the great-circle sum along the route.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class IBNRouteGuideManager {
    private IBNaviListener listener;
    private List<BNRoutePlanNode> route = new ArrayList<>();
    private boolean guiding;

    public View onCreate(Activity activity, IBNaviListener listener) {
        this.listener = listener;
        TextView view = new TextView(activity);
        view.setText("导航中");
        return view;
    }

    void startGuide(List<BNRoutePlanNode> route) {
        this.route = new ArrayList<>(route);
        guiding = true;
        speak("开始导航");
    }

    public NaviResultInfo getNaviResultInfo() {
        float total = 0;
        for (int i = 1; i < route.size(); i++) {
            total += (float) DistanceUtil.getDistance(point(route.get(i - 1)), point(route.get(i)));
        }
        return new NaviResultInfo(total);
    }

    private static LatLng point(BNRoutePlanNode node) {
        return new LatLng(node.getLatitude(), node.getLongitude());
    }

    /** Host: the phone reached via point index. */
    public void arriveWayPoint(int index) {
        if (guiding && listener != null) {
            speak("已到达途经点" + (index + 1));
            listener.onArrivedWayPoint(index);
        }
    }

    /** Host: the phone reached the destination. */
    public void arriveDestination() {
        if (guiding && listener != null) {
            speak("已到达目的地");
            listener.onArriveDestination();
        }
    }

    /** Host: guidance ended. */
    public void endGuide() {
        if (guiding && listener != null) {
            guiding = false;
            speak("导航结束");
            listener.onNaviGuideEnd();
        }
    }

    private static void speak(String text) {
        IBNTTSManager.IBNOuterTTSPlayerCallback player = BaiduNaviManagerFactory.getTTSManager().player;
        if (player != null) {
            player.playTTSText(text, null, 0, null);
        }
    }

    public static class NaviResultInfo {
        private final float totalDistance;

        NaviResultInfo(float totalDistance) {
            this.totalDistance = totalDistance;
        }

        public float getTotalDistance() {
            return totalDistance;
        }
    }
}
