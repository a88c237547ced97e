// Stand-in for the Baidu map SDK's MapPoi (the SDK is not served): the stand-in map draws no POIs.
package com.baidu.mapapi.map;

public class MapPoi {
}
