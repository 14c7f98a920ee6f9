// Stand-in for the AMap 3D map SDK's MapsInitializer (com.amap.api:3dmap, not served with this
// method): the app draws no map, so the privacy consent has no map to pass to.
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
