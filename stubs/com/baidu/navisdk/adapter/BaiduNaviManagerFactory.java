// Stand-in for the Baidu navigation SDK's manager factory (the SDK is not served): one of each
// manager per process.
package com.baidu.navisdk.adapter;

public class BaiduNaviManagerFactory {
    private static final IBaiduNaviManager NAVI = new IBaiduNaviManager();
    private static final IBNTTSManager TTS = new IBNTTSManager();
    private static final IBNCommonSettingManager COMMON_SETTINGS = new IBNCommonSettingManager();
    private static final IBNMapManager MAP = new IBNMapManager();
    private static final IBNRoutePlanManager ROUTE_PLAN = new IBNRoutePlanManager();
    private static final IBNRouteResultManager ROUTE_RESULT = new IBNRouteResultManager();
    private static final IBNRouteResultSettingManager ROUTE_RESULT_SETTINGS = new IBNRouteResultSettingManager();
    private static final IBNRouteGuideManager ROUTE_GUIDE = new IBNRouteGuideManager();

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS;
    }

    public static IBNCommonSettingManager getCommonSettingManager() {
        return COMMON_SETTINGS;
    }

    public static IBNMapManager getMapManager() {
        return MAP;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }

    public static IBNRouteResultManager getRouteResultManager() {
        return ROUTE_RESULT;
    }

    public static IBNRouteResultSettingManager getRouteResultSettingManager() {
        return ROUTE_RESULT_SETTINGS;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE;
    }
}
