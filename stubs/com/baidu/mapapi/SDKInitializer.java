// Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served): initialising needs the
// privacy agreement first.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new BaiduMapSDKException("The privacy agreement has not been accepted");
        }
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
