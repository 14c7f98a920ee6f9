// Stand-in for JCore (cn.jiguang.sdk:jcore, not served): JCollectionAuth.setAuth only. There is no
// Jiguang service here, so the consent flag has nothing to switch on or off.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
