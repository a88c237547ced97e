// Stand-in for the Baidu map SDK's MapView (the SDK and its renderer are not served): a real
// ViewGroup that holds the map's info windows over their points, tells the map once it is laid
// out, and turns a drag on it into a map move and a tap into a tap on the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private Point down;

    public MapView(Context context) {
        super(context);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.hideInfoWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getHeight() > 0) {
            map.mapLoaded();
        }
    }

    /** Shows each info window's view standing over its point. */
    void placeInfoWindows() {
        post(() -> {
            removeAllViews();
            Projection projection = map.getProjection();
            for (InfoWindow window : map.infoWindows) {
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                window.view.measure(unspecified, unspecified);
                Point p = projection.toScreenLocation(window.position);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = p.x - window.view.getMeasuredWidth() / 2;
                params.topMargin = p.y - window.view.getMeasuredHeight() - window.yOffset;
                if (window.view.getParent() != null) {
                    ((FrameLayout) window.view.getParent()).removeView(window.view);
                }
                addView(window.view, params);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point at = new Point((int) event.getX(), (int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            down = at;
        } else if (event.getAction() == MotionEvent.ACTION_UP && down != null) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(at.x - down.x) > slop || Math.abs(at.y - down.y) > slop) {
                map.drag(down, at);
            } else {
                map.tap(at);
            }
            down = null;
        }
        return true;
    }
}
