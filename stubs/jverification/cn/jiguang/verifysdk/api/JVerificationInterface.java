// Stand-in for JVerification (cn.jiguang.sdk:jverification, not served): one-click login is not
// available here. init answers with a failure code, checkVerifyEnable is false and loginAuth
// answers with a failure code, so the app takes its own SMS/password login. Callbacks arrive on
// the main thread after the call returns, as the SDK's would.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** Init failed: there is no verification service. Success would be 8000. */
    private static final int CODE_INIT_FAILED = 8004;
    /** Login failed. 6000 would be success, 6002 a cancel. */
    private static final int CODE_LOGIN_FAILED = 6001;
    private static final String NO_SERVICE = "one-click login is not available";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context, final RequestCallback<String> callback) {
        MAIN.post(() -> callback.onResult(CODE_INIT_FAILED, NO_SERVICE));
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
    }

    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        MAIN.post(() -> listener.onResult(CODE_LOGIN_FAILED, NO_SERVICE, "", ""));
    }

    /** No auth page is ever open, so there is nothing to dismiss. */
    public static void dismissLoginAuthActivity() {
    }
}
