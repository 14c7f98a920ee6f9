// Stand-in for the AMap search SDK's ServiceSettings (see PoiSearch): the user's consent to the
// privacy terms, without which a search is refused.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    static boolean privacyAgreed;

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
