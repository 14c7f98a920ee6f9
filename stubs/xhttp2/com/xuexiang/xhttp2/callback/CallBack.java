// Stand-in for XHttp2 (JitPack com.github.xuexiangjys:XHttp2, not served): a request callback. All
// calls come on the main thread; a download hands onSuccess the saved file's absolute path.
package com.xuexiang.xhttp2.callback;

public abstract class CallBack<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T response);

    public abstract void onError(Throwable e);
}
