// Stand-in for the Baidu map SDK's BaiduMapSDKException (the SDK is not served).
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
    public BaiduMapSDKException(String message) {
        super(message);
    }
}
