// Stand-in for JVerification (cn.jiguang.sdk:jverification, not served): called when the login
// button of the auth page is tapped, with the page's privacy links, before the login goes on.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface JVerifyLoginActionListener {
    void onLoginAction(Context context, Activity activity, List<PrivacyBean> privacyList,
            JVerifyLoginBtnCallback callback);
}
