/*
 * Handles incoming WeChat SDK requests: a request of type 4 opens SplashActivity and closes this
 * activity, and every other request goes to the inherited WXCallbackActivity handling.
 */
package com.lorlezo.lorlezo.wxapi;

import android.content.Intent;

import com.lorlezo.lorlezo.activity.SplashActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == 4) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onReq(baseReq);
        }
    }
}
