package com.lk361.flutter_plugin_amp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteResultManager;

/**
 * Each instance drives the Baidu route-result manager from the factory, set up in the constructor
 * (and again when attached after a detach) and torn down on detach.
 */
public class RouteResultView extends View {
    private static final String TAG = "NaviMap_RouteResultView";
    /** Set on detach, where the manager is destroyed, so that the next attach sets it up again. */
    private boolean destroyed;
    public RouteResultView(Context context) {
        super(context);
        init(null, 0);

    }
    public RouteResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);

    }

    public RouteResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Every constructor comes through here, so the SDK setup below runs once per view instance,
     * and again on each attach after a detach.
     */
    private void init(AttributeSet attrs, int defStyle) {
        Log.d(TAG, " = " + attrs + "," + defStyle);
        initView();
    }

    private void initView(){
        BaiduNaviManagerFactory.getRouteResultManager().onCreate(getContext());
        BaiduNaviManagerFactory.getRouteResultSettingManager().setRouteMargin(100, 100, 100, 500);
        BaiduNaviManagerFactory.getRouteResultManager().setRouteClickedListener(new IBNRouteResultManager.IRouteClickedListener() {
            @Override
            public void routeClicked(int i) {
                Log.d(TAG, " = " + i);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (destroyed) {
            destroyed = false;
            initView();
        }
        // Resume map and route results only while the view is in a window.
        BaiduNaviManagerFactory.getMapManager().onResume();
        BaiduNaviManagerFactory.getRouteResultManager().onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BaiduNaviManagerFactory.getMapManager().onPause();
        BaiduNaviManagerFactory.getRouteResultManager().onPause();
        // onDestroy pairs with the onCreate in initView, which runs again if this view is attached
        // again.
        BaiduNaviManagerFactory.getRouteResultManager().onDestroy();
        destroyed = true;
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();


    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }
}
