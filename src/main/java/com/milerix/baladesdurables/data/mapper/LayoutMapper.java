/*
 * Turns a walk's layout entities into GPSPoint models by copying latitude and longitude, keeping
 * the route points in their original order.
 */
package com.milerix.baladesdurables.data.mapper;

import com.milerix.baladesdurables.data.entity.WalkEntity;
import com.milerix.baladesdurables.presentation.models.GPSPoint;

import java.util.ArrayList;
import java.util.List;

public class LayoutMapper {

    public List<GPSPoint> transform(List<WalkEntity.LayoutEntity> listEntity) {
        List<GPSPoint> gpsPointList = new ArrayList<>();
        // The list must not be null, because the loop reads it directly. An empty list gives an
        // empty result.
        for (WalkEntity.LayoutEntity layoutEntity : listEntity) {
            gpsPointList.add(transform(layoutEntity));
        }
        return gpsPointList;
    }

    private GPSPoint transform(WalkEntity.LayoutEntity layoutEntity) {
        GPSPoint gpsPoint = new GPSPoint();
        gpsPoint.setLat(layoutEntity.getLat());
        gpsPoint.setLng(layoutEntity.getLng());
        return gpsPoint;
    }
}
