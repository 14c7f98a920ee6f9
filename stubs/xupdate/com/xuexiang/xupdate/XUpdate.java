// Stand-in for XUpdate (JitPack com.github.xuexiangjys:XUpdate, not served): there is no update
// service here, so every update check ends with "no new version", reported to the failure
// listener as the library reports it.
package com.xuexiang.xupdate;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateParser;

public class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    private OnUpdateFailureListener failureListener;

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public static Builder newBuild(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder updateUrl(String updateUrl) {
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            return this;
        }

        public Builder promptThemeColor(int color) {
            return this;
        }

        public Builder promptTopResId(int resId) {
            return this;
        }

        public Builder promptBottomResId(int resId) {
            return this;
        }

        public void update() {
            if (INSTANCE.failureListener != null) {
                INSTANCE.failureListener.onFailure(new UpdateError("no new version"));
            }
        }
    }
}
