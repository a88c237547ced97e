// Stand-in for the Baidu navigation SDK's engine manager (the SDK is not served): init reports
// start and success to the listener.
package com.baidu.navisdk.adapter;

import android.content.Context;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

public class IBaiduNaviManager {
    private boolean inited;

    public interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }

    public boolean isInited() {
        return inited;
    }

    public void init(Context context, BNaviInitConfig config) {
        config.listener.initStart();
        inited = true;
        config.listener.initSuccess();
    }

    public void enableOutLog(boolean enable) {
    }
}
