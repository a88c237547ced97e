// Stand-in for the Baidu location SDK's listener base class (the SDK is not served).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
