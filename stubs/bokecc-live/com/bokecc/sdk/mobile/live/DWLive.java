// Stand-in for the CC (bokecc) live SDK (vendor repository only, not served): there is no live
// service here, so every login fails with a DWLiveException, delivered on the main thread after
// startLogin returns.
package com.bokecc.sdk.mobile.live;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;

public class DWLive {
    private static final DWLive INSTANCE = new DWLive();

    private final Handler main = new Handler(Looper.getMainLooper());
    private DWLiveLoginListener loginListener;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo loginInfo) {
        this.loginListener = listener;
    }

    public void startLogin() {
        startLogin(null, loginListener);
    }

    public void startLogin(LoginInfo loginInfo, final DWLiveLoginListener listener) {
        if (listener == null) {
            return;
        }
        main.post(() -> listener.onException(new DWLiveException("live service is not available")));
    }
}
