// Stand-in for JVerification (cn.jiguang.sdk:jverification, not served): the init callback.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}
