package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's status update: the status to apply.
 */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
