// Stand-in for JVerification (cn.jiguang.sdk:jverification, not served): auth page events. No auth
// page is ever shown here, so no event is sent.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String msg);
}
