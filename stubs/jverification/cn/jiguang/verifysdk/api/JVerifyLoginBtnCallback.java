// Stand-in for JVerification (cn.jiguang.sdk:jverification, not served): handed to the login
// action listener; login() goes on with the one-click login.
package cn.jiguang.verifysdk.api;

public interface JVerifyLoginBtnCallback {
    void login();
}
