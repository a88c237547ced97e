// Stand-in for the Baidu location SDK's BDLocation (the SDK is not served): one fix, or an error
// type when there is none.
package com.baidu.location;

/**
 * Holds one location fix; its values are package-private fields with no setters, so only code in
 * this package can fill them.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude;
    double longitude;
    float radius;
    float direction;
    String addrStr;
    String province;
    String city;
    String cityCode;
    String district;
    String town;
    String adCode;
    String townCode;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getTownCode() {
        return townCode;
    }
}
