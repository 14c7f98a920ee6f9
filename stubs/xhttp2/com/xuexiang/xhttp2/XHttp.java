// Stand-in for XHttp2 (JitPack com.github.xuexiangjys:XHttp2, not served): the request entry
// point the code uses, a file download.
package com.xuexiang.xhttp2;

import com.xuexiang.xhttp2.request.DownloadRequest;

public class XHttp {

    /** @param url a path relative to {@link XHttpSDK#setBaseUrl} */
    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }
}
