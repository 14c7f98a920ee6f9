// Stand-in for JVerification (cn.jiguang.sdk:jverification, not served): the loginAuth callback.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator, String operatorReturn);
}
