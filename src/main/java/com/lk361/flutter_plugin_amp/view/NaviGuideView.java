package com.lk361.flutter_plugin_amp.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.lk361.flutter_plugin_amp.listener.OnNavigationListener;

/**
 * The guidance panel: hosts the navigation engine's guidance view, which reports to the listener.
 */
public class NaviGuideView extends FrameLayout {

    public NaviGuideView(Context context) {
        super(context);
    }

    public void initData(FragmentActivity activity, OnNavigationListener listener) {
        addView(BaiduNaviManagerFactory.getRouteGuideManager().onCreate(activity, listener));
    }
}
