// Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served): a change of the map's
// status, worked out from the current status and the view's size.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract MapStatus apply(MapStatus current, int width, int height);
}
