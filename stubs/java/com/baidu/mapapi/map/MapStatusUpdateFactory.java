package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's status update factory.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
