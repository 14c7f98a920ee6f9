// Stand-in for JVerification (cn.jiguang.sdk:jverification, not served): the loginAuth settings.
// loginAuth fails at once here (no auth page, no timeout), so the settings are only accepted.
package cn.jiguang.verifysdk.api;

public class LoginSettings {

    public void setAutoFinish(boolean autoFinish) {
    }

    public void setTimeout(int timeout) {
    }

    public void setAuthPageEventListener(AuthPageEventListener authPageEventListener) {
    }
}
