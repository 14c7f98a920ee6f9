// Stand-in for the AMap search SDK's PoiItem (see PoiSearch): one place that a search found.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String typeCode;

    public PoiItem(String poiId, LatLonPoint point, String title, String typeCode) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.typeCode = typeCode;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
