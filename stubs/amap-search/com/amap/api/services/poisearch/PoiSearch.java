// Stand-in for the AMap search SDK's place search (com.amap.api:search 9.7.1 is served, but it
// asks AMap's place server, which can't be had here). It searches a small table of places in its
// place: by keyword (in the name), by the |-joined type codes, within the bound's radius of its
// centre, a page at a time; the result comes back on the main thread with rCode 1000, as AMap's.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {
    /** The places AMap's server would know (GCJ-02 coordinates, as AMap's location gives them). */
    private static final List<PoiItem> PLACES = Arrays.asList(
            new PoiItem("B000A83M61", new LatLonPoint(39.9127, 116.4176), "北京协和医院", "090101"),
            new PoiItem("B000A8UIN8", new LatLonPoint(39.9044, 116.4150), "北京医院", "090101"),
            new PoiItem("B000A7BM4H", new LatLonPoint(39.9003, 116.4180), "首都医科大学附属北京同仁医院", "090101"),
            new PoiItem("B000A80WFB", new LatLonPoint(39.8990, 116.3980), "全聚德(前门店)", "050100"),
            new PoiItem("B00155L3IA", new LatLonPoint(31.2118, 121.4691), "上海交通大学医学院附属瑞金医院", "090101"));

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (!ServiceSettings.isPrivacyAgreed()) {
            throw new AMapException("隐私合规校验失败");
        }
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        List<String> types = Arrays.asList(query.ctgr.split("\\|"));
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : PLACES) {
            if (place.getTitle().contains(query.query) && (query.ctgr.isEmpty() || types.contains(place.getTypeCode()))
                    && (bound == null || metres(bound.center, place.getLatLonPoint()) <= bound.radius)) {
                found.add(place);
            }
        }
        int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
        PoiResult result = new PoiResult(query, new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(result, 1000));
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public static class Query {
        final String query;
        final String ctgr;
        int pageSize = 20;
        int pageNum = 1;
        private String extensions = "base";
        private boolean cityLimit;
        private boolean subPois;
        private boolean distanceSort = true;

        /** The city is not kept: the app searches the whole country (no city, no city limit). */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void requireSubPois(boolean subPois) {
            this.subPois = subPois;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }
    }
}
