// Stand-in for the AMap search SDK's AMapException (com.amap.api:search is served, but it asks
// AMap's place server, which can't be had here): what a search refuses with.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
